package com.fr.file;

/**
 * A cell value that is exported as another value.
 */
public interface ResultChangeWhenExport {

    /**
     * @return the value to export
     */
    Object changeThis();
}
