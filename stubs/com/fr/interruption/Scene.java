/*
 * Stand-in for the memory-interruption service's scenes: the service, which stops a calculation or
 * export when the server runs short of memory, is outside this program and can't be had.
 */
package com.fr.interruption;

/**
 * A place in the program where memory use is checked.
 */
public interface Scene {
}
