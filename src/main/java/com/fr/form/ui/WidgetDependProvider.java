package com.fr.form.ui;

import java.util.Map;

/**
 * A widget whose value depends on other widgets: their names and how they are used.
 */
public interface WidgetDependProvider {

    Map getDependenceMap();
}
