package com.fr.writex.exception;

/**
 * Raised when a value can not be written to its column, for example because the types differ.
 */
public class WriteColumnMismatchException extends RuntimeException implements ResolvableThrown {

    private Object defineValue;

    @Override
    public Object getDefineValue() {
        return defineValue;
    }
}
