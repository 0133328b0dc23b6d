package com.fr.form.ui;

import com.fr.form.ui.concept.data.ValueInitializer;

/**
 * A widget whose value starts from a default (a formula, a constant or a table data column) and
 * has one of the value types: 0 number, 1 text, 2 data column, 3 formula, 4 date, 5 boolean.
 */
public interface DataControl {

    ValueInitializer getWidgetValue();

    void setWidgetValue(ValueInitializer widgetValue);

    /**
     * The value types the widget takes.
     */
    int[] getValueType();

    /**
     * The date format of the value, for widgets that take dates.
     */
    String getFormatText();
}
