package com.fr.data.dao;

/**
 * Turns a stored value (V) into a field value (F) and back, for values kept as text.
 */
public interface FCValueMapper<V, F> {

    F value2Field(V value);

    V field2Value(F field);
}
