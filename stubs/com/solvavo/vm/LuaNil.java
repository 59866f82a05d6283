/*
 * Stand-in for the app runtime's script nil.
 */
package com.solvavo.vm;

public final class LuaNil {

    public static final LuaNil nil = new LuaNil();

    private LuaNil() {
    }

    @Override
    public String toString() { return "nil"; }
}
