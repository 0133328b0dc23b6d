package com.fr.stable.collections.map;

/**
 * A map from long keys to values.
 */
public class LongMap<V> {
}
