package com.fr.stable;

/**
 * Told when the working environment of the program changes, so that what was cached for the old
 * one is dropped.
 */
public interface EnvChangedListener {

    /**
     * The environment has changed.
     */
    void envChanged();
}
