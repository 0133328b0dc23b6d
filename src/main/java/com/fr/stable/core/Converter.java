package com.fr.stable.core;

/**
 * Converts an object into another form.
 */
public interface Converter {
}
