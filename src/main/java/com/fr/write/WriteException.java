package com.fr.write;

/**
 * Raised when data can not be written back, for example when a report of the wrong kind is
 * submitted or a statement fails.
 */
public class WriteException extends Exception {

    public WriteException(String message) {
        super(message);
    }
}
