/*
 * Stand-in for the app runtime's base class of the script libraries.
 */
package com.solvavo.libintf;

public abstract class JSLibrary implements Library {
}
