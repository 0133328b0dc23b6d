/*
 * Stand-in for the module framework: the framework that starts the modules of the platform and
 * hands their registrations to the services is outside this program and can't be had.
 */
package com.fr.module;

/**
 * The key under which an activator registers objects of one kind.
 *
 * @param <T> the kind of object
 */
public class MutableKey<T> {

    private final String name;

    public MutableKey(String name) {
        this.name = name;
    }

    @Override
    public String toString() {
        return name;
    }
}
