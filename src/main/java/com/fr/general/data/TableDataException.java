package com.fr.general.data;

/**
 * A table data could not give its data (query failed, bad column, ...).
 */
public class TableDataException extends Exception {

    public TableDataException(String message) {
        super(message);
    }

    public TableDataException(String message, Throwable cause) {
        super(message, cause);
    }
}
