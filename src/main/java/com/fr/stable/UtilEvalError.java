package com.fr.stable;

/**
 * Thrown when a formula or script can't be evaluated.
 */
public class UtilEvalError extends Exception {

    public UtilEvalError() {
    }

    public UtilEvalError(String message) {
        super(message);
    }

    public UtilEvalError(String message, Throwable cause) {
        super(message, cause);
    }
}
