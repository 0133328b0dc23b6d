/*
 * Holds a string key and any value; toString joins them as key=value, printing "null" for either
 * when absent.
 */
package com.fr.base.core;

import java.io.Serializable;

/**
 * A key and its value.
 */
public class KV implements Serializable {

    private String key;

    private Object value;

    public String getKey() {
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
