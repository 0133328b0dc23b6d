package com.fr.stable.db.constant;

/**
 * A type with a whole number code.
 */
public interface IntegerType {

    /**
     * @return the code
     */
    int toInteger();
}
