/*
 * Checked exception for failures while writing a report page or cell, with an optional cause.
 */
package com.fr.web.output.exception;

/**
 * 输出报表页时的错误
 */
public class OutputException extends Exception {

    private static final long serialVersionUID = 1L;

    public OutputException(String message) {
        super(message);
    }

    public OutputException(String message, Throwable cause) {
        super(message, cause);
    }
}
