/*
 * Stand-in for the module framework: the framework that starts the modules of the platform and
 * hands their registrations to the services is outside this program and can't be had. Here an
 * activator keeps what it registers, by key.
 */
package com.fr.module;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * A module: started and stopped by {@link ModuleContext}; it registers objects under keys.
 */
public abstract class Activator {

    private final Map<MutableKey<?>, List<Object>> mutables = new ConcurrentHashMap<MutableKey<?>, List<Object>>();

    /**
     * Starts the module.
     */
    public abstract void start();

    /**
     * Stops the module.
     */
    public abstract void stop();

    /**
     * Registers objects under a key.
     */
    @SafeVarargs
    protected final <T> void addMutable(MutableKey<T> key, T... values) {
        List<Object> list = mutables.computeIfAbsent(key, k -> Collections.synchronizedList(new ArrayList<Object>()));
        Collections.addAll(list, values);
    }

    /**
     * @return what the module registered under the key, in order
     */
    @SuppressWarnings("unchecked")
    public <T> List<T> getMutable(MutableKey<T> key) {
        List<Object> list = mutables.get(key);
        return list == null ? Collections.<T>emptyList() : new ArrayList<T>((List<T>) (List<?>) list);
    }
}
