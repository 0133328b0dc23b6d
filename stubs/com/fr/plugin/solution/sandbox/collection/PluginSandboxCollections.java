/*
 * Stand-in for the plugin system's sandboxed collections: plugins are a host outside this program
 * and can't be had. The collections are plain thread-safe ones.
 */
package com.fr.plugin.solution.sandbox.collection;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Makes collections that plugins may add to while they are read.
 */
public class PluginSandboxCollections {

    private PluginSandboxCollections() {
    }

    /**
     * @return a new empty list, safe to read while items are added
     */
    public static <T> List<T> newSandboxList() {
        return new CopyOnWriteArrayList<T>();
    }
}
