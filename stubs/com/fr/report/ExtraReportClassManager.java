/*
 * Stand-in for the plugin system's registry of report plugin classes: plugins are a host outside
 * this program and can't be had. No plugin is installed, so it has no classes of any kind.
 */
package com.fr.report;

import java.util.Collections;
import java.util.Set;

/**
 * The classes plugins add to the report engine, by mark.
 */
public class ExtraReportClassManager {

    private static final ExtraReportClassManager INSTANCE = new ExtraReportClassManager();

    private ExtraReportClassManager() {
    }

    public static ExtraReportClassManager getInstance() {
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
