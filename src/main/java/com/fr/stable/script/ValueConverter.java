package com.fr.stable.script;

/**
 * Turns the result of a calculation into a plain value.
 */
public interface ValueConverter {

    /**
     * @param result the result, such as a cell
     * @return the plain value
     */
    Object result2Value(Object result);
}
