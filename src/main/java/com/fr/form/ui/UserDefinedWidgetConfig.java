package com.fr.form.ui;

import com.fr.general.ComparatorUtils;
import com.fr.general.xml.GeneralXMLTools;
import com.fr.stable.xml.XMLPrintWriter;
import com.fr.stable.xml.XMLableReader;

/**
 * A widget configured by the user and kept in the widget library: a widget with its settings.
 */
public class UserDefinedWidgetConfig implements WidgetConfig {

    private Widget widget;

    public UserDefinedWidgetConfig() {
    }

    /**
     * A copy of the configured widget, so a template's changes stay in the template.
     */
    @Override
    public Widget toWidget() {
        try {
            return widget == null ? null : (Widget) widget.clone();
        } catch (CloneNotSupportedException e) {
            return widget;
        }
    }

    @Override
    public void readXML(XMLableReader reader) {
        if (reader.isChildNode() && "Widget".equals(reader.getTagName())) {
            widget = (Widget) GeneralXMLTools.readXMLable(reader);
        }
    }

    @Override
    public void writeXML(XMLPrintWriter writer) {
        GeneralXMLTools.writeXMLable(writer, widget, "Widget");
    }

    @Override
    public Object clone() throws CloneNotSupportedException {
        UserDefinedWidgetConfig clone = (UserDefinedWidgetConfig) super.clone();
        clone.widget = widget == null ? null : (Widget) widget.clone();
        return clone;
    }

    @Override
    public boolean equals(Object obj) {
        return obj instanceof UserDefinedWidgetConfig && ComparatorUtils.equals(widget, ((UserDefinedWidgetConfig) obj).widget);
    }

    @Override
    public int hashCode() {
        return widget == null ? 0 : widget.hashCode();
    }
}
