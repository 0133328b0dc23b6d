package com.fr.report.write;

/**
 * Raised by a submit visitor when the report it is given is not one it can submit; the visitor
 * then writes nothing for that report.
 */
public class MismatchException extends Exception {

    public MismatchException(String message) {
        super(message);
    }
}
