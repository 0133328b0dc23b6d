/*
 * Stand-in for the platform's error of a template that can't be read.
 */
package com.fr.exception;

/**
 * A template file is missing or can't be read.
 */
public class TemplateFileNotFoundException extends RuntimeException {

    public TemplateFileNotFoundException(String message) {
        super(message);
    }
}
