package com.fr.form.ui;

import com.fr.base.IconManager;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * The server's widget configuration: the widget library (configurations by name, in the order
 * added) and the icon manager.
 */
public class WidgetInfoConfig implements WidgetManagerProvider {

    private static final WidgetInfoConfig INSTANCE = new WidgetInfoConfig();

    private final Map<String, WidgetConfig> widgetConfigs = new LinkedHashMap<String, WidgetConfig>();

    private IconManager iconManager = IconManager.getIconManager();

    protected WidgetInfoConfig() {
    }

    public static WidgetInfoConfig getInstance() {
        return INSTANCE;
    }

    /**
     * The names; a copy, so configurations may change while it is walked.
     */
    @Override
    public synchronized Iterator getWidgetConfigNameIterator() {
        return new ArrayList<String>(widgetConfigs.keySet()).iterator();
    }

    @Override
    public synchronized IconManager getIconManager() {
        return iconManager;
    }

    public synchronized void setIconManager(IconManager iconManager) {
        this.iconManager = iconManager == null ? IconManager.getIconManager() : iconManager;
    }

    @Override
    public synchronized WidgetConfig getWidgetConfig(String name) {
        return name == null ? null : widgetConfigs.get(name);
    }

    /**
     * Keeps the configuration under name; a null name is ignored and a null configuration
     * removes the entry.
     */
    @Override
    public synchronized void putWidgetConfig(String name, WidgetConfig config) {
        if (name == null) {
            return;
        }
        if (config == null) {
            widgetConfigs.remove(name);
        } else {
            widgetConfigs.put(name, config);
        }
    }

    /**
     * Renames keeping the entry's place in the order.
     */
    @Override
    public synchronized boolean renameWidgetConfig(String from, String to) {
        if (from == null || to == null || !widgetConfigs.containsKey(from) || widgetConfigs.containsKey(to)) {
            return false;
        }
        Map<String, WidgetConfig> renamed = new LinkedHashMap<String, WidgetConfig>();
        for (Map.Entry<String, WidgetConfig> e : widgetConfigs.entrySet()) {
            renamed.put(e.getKey().equals(from) ? to : e.getKey(), e.getValue());
        }
        widgetConfigs.clear();
        widgetConfigs.putAll(renamed);
        return true;
    }

    @Override
    public synchronized void removeWidgetConfig(String name) {
        widgetConfigs.remove(name);
    }

    @Override
    public synchronized void clearAllWidgetConfig() {
        widgetConfigs.clear();
    }
}
