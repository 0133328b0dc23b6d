package com.fr.stable;

/**
 * An error of the program with a code telling its kind.
 */
public class FRException extends RuntimeException {

    private final int code;

    public FRException(String message) {
        this(0, message, null);
    }

    public FRException(int code, String message, Throwable cause) {
        super(message, cause);
        this.code = code;
    }
}
