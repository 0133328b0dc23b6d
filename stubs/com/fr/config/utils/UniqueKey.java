/*
 * Stand-in for the platform's configuration framework (config holders kept in the configuration
 * store). Here a holder keeps its value in memory.
 */
package com.fr.config.utils;

import com.fr.config.holder.Conf;

import java.io.Serializable;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;

/**
 * Base of configuration objects: their holders live in a namespace named after the class, and a
 * clone gets holders of its own.
 */
public class UniqueKey implements Serializable, Cloneable {

    public String getNameSpace() {
        return getClass().getName();
    }

    @Override
    public Object clone() throws CloneNotSupportedException {
        Object copy = super.clone();
        for (Class<?> c = getClass(); c != UniqueKey.class; c = c.getSuperclass()) {
            for (Field field : c.getDeclaredFields()) {
                if (Conf.class.isAssignableFrom(field.getType()) && !Modifier.isStatic(field.getModifiers())) {
                    try {
                        field.setAccessible(true);
                        Conf<?> holder = (Conf<?>) field.get(this);
                        field.set(copy, holder == null ? null : holder.clone());
                    } catch (IllegalAccessException e) {
                        throw new CloneNotSupportedException(e.getMessage());
                    }
                }
            }
        }
        return copy;
    }
}
