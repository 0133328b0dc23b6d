package com.fr.stable;

/**
 * A named parameter with a value.
 */
public interface ParameterProvider {

    String getName();

    Object getValue();

    void setValue(Object value);
}
