package com.fr.base.core;

import java.io.Serializable;

/**
 * A key and its value.
 */
public class KV implements Serializable {

    private final Object key;

    private final Object value;

    public KV(Object key, Object value) {
        this.key = key;
        this.value = value;
    }

    public Object getKey() {
        return key;
    }

    public Object getValue() {
        return value;
    }

    @Override
    public String toString() {
        return key + "=" + value;
    }
}
