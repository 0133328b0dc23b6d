/*
 * Stand-in for the metrics host's base error: errors of this kind carry an error code that the
 * metrics (intelli) service, outside this program, collects.
 */
package com.fr.intelligence;

/**
 * A run-time error with an error code.
 */
public abstract class IntelligenceRuntimeException extends RuntimeException {

    public IntelligenceRuntimeException(String message) {
        super(message);
    }

    /**
     * @return the error code
     */
    public abstract String errorCode();
}
