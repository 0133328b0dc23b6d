/*
 * Stand-in for the decision platform's plugin class registry: the platform is a host outside this program and
 * can't be had. No plugins are installed here, so every kind has none.
 */
package com.fr.decision;

import java.util.Collections;
import java.util.Set;

/**
 * The classes that plugins add to the platform, by kind.
 */
public class ExtraDecisionClassManager {

    private static final ExtraDecisionClassManager INSTANCE = new ExtraDecisionClassManager();

    private ExtraDecisionClassManager() {
    }

    public static ExtraDecisionClassManager getInstance() {
        return INSTANCE;
    }

    /**
     * @return the plugin objects of the kind: none
     */
    public Set<Object> getArray(String kind) {
        return Collections.emptySet();
    }
}
