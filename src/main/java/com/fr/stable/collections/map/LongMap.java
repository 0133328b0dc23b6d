package com.fr.stable.collections.map;

import java.util.HashMap;
import java.util.Map;

/**
 * A map from long keys to values.
 */
public class LongMap<V> {

    private final Map<Long, V> map = new HashMap<Long, V>();

    /**
     * @return the value of the key, or null
     */
    public V get(long key) {
        return this.map.get(key);
    }

    /**
     * @return the value the key had before, or null
     */
    public V put(long key, V value) {
        return this.map.put(key, value);
    }
}
