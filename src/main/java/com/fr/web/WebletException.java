/*
 * Checked exception for failures while opening a template, carrying a message and optionally its
 * cause.
 */
package com.fr.web;

/**
 * 打开模板（weblet）时的错误
 */
public class WebletException extends Exception {

    private static final long serialVersionUID = 1L;

    public WebletException(String message) {
        super(message);
    }

    public WebletException(String message, Throwable cause) {
        super(message, cause);
    }
}
