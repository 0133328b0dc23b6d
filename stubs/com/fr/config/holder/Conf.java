/*
 * Stand-in for the platform's configuration framework (config holders kept in the configuration
 * store). Here a holder keeps its value in memory.
 */
package com.fr.config.holder;

import java.io.Serializable;

/**
 * A configuration value held under a name in a namespace.
 *
 * @param <T> value type
 */
public class Conf<T> implements Serializable, Cloneable {

    private final String name;
    private final String nameSpace;
    private final Class<T> type;
    private T value;

    public Conf(String name, T value, Class<T> type, String nameSpace) {
        this.name = name;
        this.value = value;
        this.type = type;
        this.nameSpace = nameSpace;
    }

    public T get() {
        return value;
    }

    public void set(T value) {
        this.value = value;
    }

    /**
     * A holder of its own with the same name, namespace and (not copied) value.
     */
    @Override
    public Conf<T> clone() {
        try {
            return (Conf<T>) super.clone();
        } catch (CloneNotSupportedException e) {
            throw new IllegalStateException(e);
        }
    }
}
