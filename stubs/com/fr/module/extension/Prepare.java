/*
 * Stand-in for the module framework: the framework that starts the modules of the platform is
 * outside this program and can't be had.
 */
package com.fr.module.extension;

/**
 * A module that registers its objects before it starts.
 */
public interface Prepare {

    /**
     * Registers the module's objects; called before start.
     */
    void prepare();
}
