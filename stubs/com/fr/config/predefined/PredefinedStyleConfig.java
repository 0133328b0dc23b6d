/*
 * Stand-in for the configuration framework's list of predefined styles: the framework, where the
 * server's named styles are set up, is outside this program and can't be had. It keeps the
 * styles in memory.
 */
package com.fr.config.predefined;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The server's predefined styles by name.
 */
public class PredefinedStyleConfig {

    private final Map<String, PredefinedStyle> styles = new ConcurrentHashMap<String, PredefinedStyle>();

    /**
     * @return the style of that name, or null
     */
    public PredefinedStyle getStyle(String name) {
        return name == null ? null : styles.get(name);
    }
}
