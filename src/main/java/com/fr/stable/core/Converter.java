package com.fr.stable.core;

/**
 * Converts what it was made with into another form (a page into its painted cells, for
 * example).
 */
public interface Converter {

    /**
     * Does the conversion.
     */
    void convert();
}
