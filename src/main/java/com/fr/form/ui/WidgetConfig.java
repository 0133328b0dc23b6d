package com.fr.form.ui;

import com.fr.stable.xml.XMLable;

/**
 * A widget kept in the server's widget library under a name, for templates to reuse.
 */
public interface WidgetConfig extends XMLable {

    /**
     * The widget the configuration makes.
     */
    Widget toWidget();
}
