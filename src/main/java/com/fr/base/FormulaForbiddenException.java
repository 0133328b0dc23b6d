package com.fr.base;

/**
 * Thrown when a formula may not be evaluated in the current context (for example a formula sent
 * from the browser that uses a restricted function).
 */
public class FormulaForbiddenException extends RuntimeException {

    public FormulaForbiddenException(String message) {
        super(message);
    }
}
