package com.fr.form.ui;

import com.fr.base.IconManager;

import java.util.Iterator;

/**
 * The widget library: widget configurations by name, and the icons widgets may show.
 */
public interface WidgetManagerProvider {

    Iterator getWidgetConfigNameIterator();

    IconManager getIconManager();

    /**
     * The configuration of that name, or null.
     */
    WidgetConfig getWidgetConfig(String name);

    void putWidgetConfig(String name, WidgetConfig config);

    /**
     * Renames a configuration; false when from is unknown or to is taken.
     */
    boolean renameWidgetConfig(String from, String to);

    void removeWidgetConfig(String name);

    void clearAllWidgetConfig();
}
