/*
 * Stand-in for the plugin system's modules: plugins are a host outside this program and can't be
 * had. Each module's agent is its class registry, which holds no plugin classes here.
 */
package com.fr.plugin.injectable;

import com.fr.plugin.ExtraClassManager;
import com.fr.report.ExtraReportClassManager;

/**
 * The modules plugins add classes to.
 */
public enum PluginModule {

    /**
     * Classes of the core.
     */
    ExtraCore,

    /**
     * Classes of the report engine.
     */
    ExtraReport;

    /**
     * @return the class registry of the module
     */
    public static Object getAgent(PluginModule module) {
        return module == ExtraCore ? ExtraClassManager.getInstance() : ExtraReportClassManager.getInstance();
    }
}
