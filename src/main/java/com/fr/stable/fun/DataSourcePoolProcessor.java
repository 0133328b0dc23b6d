package com.fr.stable.fun;

/**
 * A plug-in that manages the connection pools of data sources.
 */
public interface DataSourcePoolProcessor {
}
