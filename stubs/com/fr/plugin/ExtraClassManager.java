/*
 * Stand-in for the plugin system's registry of core plugin classes: plugins are a host outside
 * this program and can't be had. No plugin is installed, so it has no classes of any kind.
 */
package com.fr.plugin;

import com.fr.stable.plugin.ExtraClassManagerProvider;

import java.util.Collections;
import java.util.Set;

/**
 * The classes plugins add to the core, by mark.
 */
public class ExtraClassManager implements ExtraClassManagerProvider {

    private static final ExtraClassManager INSTANCE = new ExtraClassManager();

    private ExtraClassManager() {
    }

    public static ExtraClassManager getInstance() {
        return INSTANCE;
    }

    /**
     * @return the one plugin object of the mark: none
     */
    public Object getSingle(String mark) {
        return null;
    }

    /**
     * @return the plugin objects of the mark: none
     */
    public Set<Object> getArray(String mark) {
        return Collections.emptySet();
    }
}
