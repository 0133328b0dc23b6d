/*
 * Pairs a name with an arbitrary value, both fixed at construction; serializing it also serializes
 * the held object.
 */
package com.fr.general;

import java.io.Serializable;

/**
 * An object with a name.
 */
public class NameObject implements Serializable {

    private final String name;
    private final Object object;

    public NameObject(String name, Object object) {
        this.name = name;
        this.object = object;
    }

    public String getName() {
        return this.name;
    }

    public Object getObject() {
        return this.object;
    }
}
