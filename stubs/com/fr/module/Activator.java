/*
 * Stand-in for the module framework: the framework that starts the modules of the platform and
 * hands their registrations to the services is outside this program and can't be had. Here an
 * activator's registrations go nowhere: nothing in the program reads them.
 */
package com.fr.module;

/**
 * A module: started and stopped by {@link ModuleContext}; it registers objects under keys.
 */
public abstract class Activator {

    /**
     * Starts the module.
     */
    public abstract void start();

    /**
     * Stops the module.
     */
    public abstract void stop();

    /**
     * Registers objects under a key with the framework, which is not here.
     */
    @SafeVarargs
    protected final <T> void addMutable(MutableKey<T> key, T... values) {
    }
}
