/*
 * Stand-in for the app runtime's library type: what its script engine calls on a foreign-function
 * library, by namespace, method name and the method's index.
 */
package com.solvavo.libintf;

public interface Library {

    String getNameSpace();

    String[] getMethods();

    Object[] execute(int index, Object[] params);

    Library[] getClasses();
}
