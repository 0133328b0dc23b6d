package com.fr.form.ui;

import com.fr.general.ComparatorUtils;
import com.fr.json.JSONException;
import com.fr.json.JSONObject;
import com.fr.script.Calculator;
import com.fr.stable.script.CalculatorProvider;
import com.fr.stable.core.NodeVisitor;
import com.fr.stable.script.CalculatorKey;
import com.fr.stable.web.Repository;
import com.fr.stable.xml.XMLPrintWriter;
import com.fr.stable.xml.XMLable;
import com.fr.stable.xml.XMLableReader;

import java.util.HashMap;
import java.util.Map;

/**
 * A control of a form or of a report cell. It has a name (parameters and formulas refer to it as
 * "$name"), can be hidden or disabled, and describes itself to the browser as JSON
 * (createJSONConfig), the kind of control given by its xtype.
 */
public abstract class Widget implements XMLable {

    /**
     * The calculator attribute holding the name of the widget being worked out.
     */
    public static final CalculatorKey NAME = CalculatorKey.createKey("WIDGET_NAME");

    protected String widgetName;

    private boolean visible = true;

    private boolean enabled = true;

    private boolean chartRelated = false;

    /**
     * The widgets this one depends on, by name.
     */
    protected Map dependenceMap;

    /**
     * The kind of control, as the browser knows it ("tree", "combo", ...).
     */
    public abstract String getXType();

    /**
     * Whether the control edits a value.
     */
    public abstract boolean isEditor();

    /**
     * The events the control fires.
     */
    public String[] supportedEvents() {
        return new String[0];
    }

    /**
     * Old event names and the names they are now known by.
     */
    protected Map getConvertMap() {
        return new HashMap();
    }

    public String getWidgetName() {
        return widgetName;
    }

    public void setWidgetName(String widgetName) {
        this.widgetName = widgetName;
    }

    public boolean isVisible() {
        return visible;
    }

    public void setVisible(boolean visible) {
        this.visible = visible;
    }

    /**
     * Whether a chart of the report uses this widget's value.
     */
    public boolean isChartRelated() {
        return chartRelated;
    }

    public void setChartRelated(boolean chartRelated) {
        this.chartRelated = chartRelated;
    }

    /**
     * The control for the browser: its xtype, name, and whether it is hidden or disabled.
     */
    public JSONObject createJSONConfig(Repository repo, Calculator calculator, NodeVisitor nodeVisitor) throws JSONException {
        JSONObject jo = JSONObject.create();
        jo.put("type", getXType());
        if (widgetName != null) {
            jo.put("widgetName", widgetName);
        }
        if (!visible) {
            jo.put("invisible", true);
        }
        if (!enabled) {
            jo.put("disabled", true);
        }
        return jo;
    }

    /**
     * The value as the control shows it in the browser; by default the value itself.
     */
    public Object value2Config(Object value, CalculatorProvider calculator) {
        return value;
    }

    /**
     * Reads the "WidgetName" and "WidgetAttr" tags.
     */
    @Override
    public void readXML(XMLableReader reader) {
        if (reader.isChildNode()) {
            String tag = reader.getTagName();
            if ("WidgetName".equals(tag)) {
                widgetName = reader.getAttrAsString("name", null);
            } else if ("WidgetAttr".equals(tag)) {
                visible = !reader.getAttrAsBoolean("invisible", false);
                enabled = !reader.getAttrAsBoolean("disabled", false);
            }
        }
    }

    @Override
    public void writeXML(XMLPrintWriter writer) {
        if (widgetName != null) {
            writer.startTAG("WidgetName").attr("name", widgetName).end();
        }
        writer.startTAG("WidgetAttr");
        if (!visible) {
            writer.attr("invisible", true);
        }
        if (!enabled) {
            writer.attr("disabled", true);
        }
        writer.end();
    }

    @Override
    public Object clone() throws CloneNotSupportedException {
        return super.clone();
    }

    @Override
    public boolean equals(Object obj) {
        return obj instanceof Widget && ComparatorUtils.equals(widgetName, ((Widget) obj).widgetName)
                && visible == ((Widget) obj).visible && enabled == ((Widget) obj).enabled;
    }

    @Override
    public int hashCode() {
        return widgetName == null ? 0 : widgetName.hashCode();
    }
}
