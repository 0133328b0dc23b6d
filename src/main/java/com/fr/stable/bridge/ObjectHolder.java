package com.fr.stable.bridge;

/**
 * Holds an object, so that it can be passed where its type is not known.
 */
public class ObjectHolder {

    private final Object object;

    public ObjectHolder(Object object) {
        this.object = object;
    }
}
