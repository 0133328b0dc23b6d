/*
 * Holds an ordered list of child widgets and passes operations down to them. createJSONConfig
 * nests the children's configs, writeXML writes each child as a "Widget" tag, readXML rebuilds the
 * list from such tags, and clone copies every child. setCompVisible changes one widget's
 * visibility and reports to the page which children are now visible.
 */
package com.fr.form.ui.container;

import com.fr.form.main.Form;
import com.fr.form.ui.Widget;
import com.fr.general.xml.GeneralXMLTools;
import com.fr.json.JSONArray;
import com.fr.json.JSONException;
import com.fr.json.JSONObject;
import com.fr.script.Calculator;
import com.fr.stable.core.NodeVisitor;
import com.fr.stable.web.Repository;
import com.fr.stable.xml.XMLPrintWriter;
import com.fr.stable.xml.XMLable;
import com.fr.stable.xml.XMLableReader;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * A widget that holds other widgets, in order.
 */
public class WLayout extends Widget {

    /**
     * Never null, since construction, readXML and clone each install a fresh list. getWidget
     * throws IndexOutOfBoundsException for an index outside 0 to getWidgetCount()-1.
     */
    private List<Widget> widgets = new ArrayList<Widget>();

    @Override
    public String getXType() {
        return "layout";
    }

    @Override
    public boolean isEditor() {
        return false;
    }

    public int getWidgetCount() {
        return widgets.size();
    }

    public Widget getWidget(int index) {
        return widgets.get(index);
    }

    /**
     * Shows or hides a widget of this layout and tells the page in jo: the widget's name, its new
     * visibility, and the names of the widgets of the layout now shown. The page size and
     * parameter-pane settings in parameters go along.
     */
    public void setCompVisible(Widget widget, JSONObject jo, boolean visible, Form form, Map parameters) throws JSONException {
        if (widget == null) {
            return;
        }
        // Visibility is set before the walk below, so the change is already counted: hiding b of
        // a, b, c gives visibleWidgets ["a","c"].
        widget.setVisible(visible);
        jo.put("widgetName", widget.getWidgetName());
        jo.put("visible", visible);
        JSONArray shown = JSONArray.create();
        for (Widget w : widgets) {
            if (w.isVisible() && w.getWidgetName() != null) {
                shown.put(w.getWidgetName());
            }
        }
        jo.put("visibleWidgets", shown);
        // Parameters go in last, so a key equal to "widgetName", "visible" or "visibleWidgets"
        // replaces that value.
        if (parameters != null) {
            for (Object o : parameters.entrySet()) {
                Map.Entry e = (Map.Entry) o;
                jo.put(String.valueOf(e.getKey()), e.getValue());
            }
        }
    }

    /**
     * The layout's config with the configs of its widgets under "items".
     */
    @Override
    public JSONObject createJSONConfig(Repository repo, Calculator calculator, NodeVisitor nodeVisitor) throws JSONException {
        JSONObject jo = super.createJSONConfig(repo, calculator, nodeVisitor);
        JSONArray items = JSONArray.create();
        // Recursive: a nested layout adds its own "items", so the JSON follows the widget tree in
        // list order.
        for (Widget w : widgets) {
            items.put(w.createJSONConfig(repo, calculator, nodeVisitor));
        }
        jo.put("items", items);
        return jo;
    }

    @Override
    public void readXML(XMLableReader reader) {
        super.readXML(reader);
        // On the element's attributes the list is replaced. Reading into an existing layout thus
        // drops its old children before the Widget tags add new ones.
        if (reader.isAttr()) {
            widgets = new ArrayList<Widget>();
        } else if ("Widget".equals(reader.getTagName())) {
            // A Widget tag that doesn't yield a Widget is dropped without an error.
            XMLable x = GeneralXMLTools.readXMLable(reader);
            if (x instanceof Widget) {
                widgets.add((Widget) x);
            }
        }
    }

    @Override
    public void writeXML(XMLPrintWriter writer) {
        super.writeXML(writer);
        for (Widget w : widgets) {
            GeneralXMLTools.writeXMLable(writer, w, "Widget");
        }
    }

    @Override
    public Object clone() throws CloneNotSupportedException {
        WLayout clone = (WLayout) super.clone();
        // Object.clone alone would leave both layouts sharing one list and the same child objects,
        // so hiding a widget in the copy would hide it in the original too.
        clone.widgets = new ArrayList<Widget>();
        for (Widget w : widgets) {
            clone.widgets.add((Widget) w.clone());
        }
        return clone;
    }
}
