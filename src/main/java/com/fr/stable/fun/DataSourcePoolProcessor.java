package com.fr.stable.fun;

import com.fr.script.Calculator;

/**
 * A plug-in that manages loading the data sources of a template in parallel.
 */
public interface DataSourcePoolProcessor {

    /**
     * Starts loading the data sources used by widgets of a type.
     *
     * @param async whether to load without waiting
     */
    void parallelLoad(Calculator calculator, boolean async, String widgetType);

    /**
     * Drops what was loaded, as after the parameters changed.
     */
    void clear();
}
