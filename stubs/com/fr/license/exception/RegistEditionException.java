/*
 * Stand-in for the licence's edition error: thrown when the licence does not grant a feature.
 * The licence is outside this program and can't be had.
 */
package com.fr.license.exception;

import com.fr.license.function.VT4FR;

/**
 * The edition in force does not grant a feature.
 */
public class RegistEditionException extends RuntimeException {

    public RegistEditionException(VT4FR function) {
        this(function, false);
    }

    /**
     * @param function     the feature not granted
     * @param functionName whether the feature is named on its own (print and export)
     */
    public RegistEditionException(VT4FR function, boolean functionName) {
        this(function, functionName, null);
    }

    /**
     * @param function     the feature not granted
     * @param functionName whether the feature is named on its own (print and export)
     * @param detail       where the feature was needed, or null
     */
    public RegistEditionException(VT4FR function, boolean functionName, String detail) {
        super("The edition does not support " + function + (detail == null ? "." : ". " + detail));
    }
}
