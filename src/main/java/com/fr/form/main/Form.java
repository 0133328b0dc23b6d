/*
 * A form template that is its own table data source. It holds a root layout (a fit layout at
 * first), its table data by name in insertion order, and attribute marks keyed by XML tag.
 * traversalWidget walks the widget tree depth first, and getWidgetByName and
 * getWidgetDefaultValueMap are built on that walk. readStream decrypts the input and passes it to
 * readXML. writeXML writes a "Form" tag holding "Layout" and "TableDataMap", the two tags readXML
 * looks for.
 */
package com.fr.form.main;

import com.fr.base.TableData;
import com.fr.base.io.IOFile;
import com.fr.base.io.XMLEncryptUtils;
import com.fr.data.TableDataSource;
import com.fr.data.core.DataCoreXmlUtils;
import com.fr.data.core.TableDataXmlUtils;
import com.fr.form.ui.DataControl;
import com.fr.form.ui.Widget;
import com.fr.form.ui.container.WFitLayout;
import com.fr.form.ui.container.WLayout;
import com.fr.general.xml.GeneralXMLTools;
import com.fr.json.JSONException;
import com.fr.json.JSONObject;
import com.fr.script.Calculator;
import com.fr.stable.fun.IOFileAttrMark;
import com.fr.stable.web.Repository;
import com.fr.stable.xml.XMLPrintWriter;
import com.fr.stable.xml.XMLReadable;
import com.fr.stable.xml.XMLable;
import com.fr.stable.xml.XMLableReader;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * A form template: widgets laid out in a root fit layout ("body"), and the table data the
 * widgets read. Written as XML with a "Layout" tag and a "TableDataMap" tag.
 */
public class Form implements IOFile, TableDataSource, XMLable {

    public static final String XML_TAG = "Form";

    /**
     * Root of the widget tree; readXML replaces it only when the Layout tag holds a WLayout.
     */
    private WLayout container = new WFitLayout();

    /**
     * Insertion order is kept, so iteration, writeXML and renames follow the order in which table
     * data was added.
     */
    private Map<String, TableData> tableDataMap = new LinkedHashMap<String, TableData>();

    /**
     * Keyed by each mark's XML tag, so adding a mark with the same tag replaces the earlier one.
     */
    private Map<String, IOFileAttrMark> attrMarks = new LinkedHashMap<String, IOFileAttrMark>();

    public Form() {
    }

    public WLayout getContainer() {
        return container;
    }

    public void setContainer(WLayout container) {
        this.container = container;
    }

    /**
     * The form's own table data.
     */
    public TableDataSource getTableDataSource() {
        // Returns this form, so changes made through the source change the form's own map.
        return this;
    }

    /**
     * Visits the widgets inside container, depth first, that are of the class (all when null).
     */
    public static void traversalWidget(Widget container, WidgetGatherAdapter adapter, Class widgetClass) {
        if (container == null) {
            return;
        }
        // The walk is pre-order: a layout reaches the adapter before its children.
        if (widgetClass == null || widgetClass.isInstance(container)) {
            adapter.dealWith(container);
        }
        // Only layouts have children here; any other widget ends its branch.
        if (container instanceof WLayout) {
            WLayout layout = (WLayout) container;
            for (int i = 0; i < layout.getWidgetCount(); i++) {
                traversalWidget(layout.getWidget(i), adapter, widgetClass);
            }
        }
    }

    /**
     * The widget of that name (letter case ignored), the root layout included, or null.
     */
    public Widget getWidgetByName(final String name) {
        if (name == null) {
            return null;
        }
        // A one-element array lets the anonymous adapter store the result. The walk goes on after
        // a match, but the null check keeps the first match in pre-order: with a root named "Body"
        // and a child named "body", the name "BODY" returns the root.
        final Widget[] found = new Widget[1];
        traversalWidget(container, new WidgetGatherAdapter() {
            @Override
            public void dealWith(Widget widget) {
                if (found[0] == null && name.equalsIgnoreCase(widget.getWidgetName())) {
                    found[0] = widget;
                }
            }
        }, null);
        return found[0];
    }

    /**
     * The widget of that name as it is placed in its layout.
     */
    public Widget getWidgetWithBound(String name) {
        return getWidgetByName(name);
    }

    /**
     * Adds the default value of every data widget to map, by widget name, worked out with the
     * repository's calculator; returns map.
     */
    public Map getWidgetDefaultValueMap(final Map map, final Repository repository) {
        // One calculator serves every widget. Widget.NAME is set again before each widget, so each
        // value formula sees its own widget's name.
        final Calculator calculator = repository.getCalculator().asInstance();
        traversalWidget(container, new WidgetGatherAdapter() {
            @Override
            public void dealWith(Widget widget) {
                // Widgets with no value or no name are skipped. A null result is not put, so an
                // earlier entry under that name stays.
                if (widget instanceof DataControl && ((DataControl) widget).getWidgetValue() != null && widget.getWidgetName() != null) {
                    calculator.setAttribute(Widget.NAME, widget.getWidgetName());
                    Object value = ((DataControl) widget).getWidgetValue().executeResult(calculator);
                    if (value != null) {
                        // A later widget with the same name overwrites the earlier value.
                        map.put(widget.getWidgetName(), value);
                    }
                }
            }
        }, null);
        return map;
    }

    /**
     * The page content: the root layout's config.
     */
    public JSONObject createContentJSONConfig(Repository repository, Calculator calculator) throws JSONException {
        // Set before the config is built, so widgets that look up TableDataSource.KEY in the
        // calculator find this form's table data, as FormUtils.getDependence does.
        calculator.setAttribute(TableDataSource.KEY, this);
        return container.createJSONConfig(repository, calculator, null);
    }

    /**
     * Reads the form from XML (decrypted when the template key encrypted it).
     */
    public void readStream(InputStream in) throws Exception {
        // The stream is decrypted first, then the reader calls readXML on this form for each node.
        XMLableReader reader = XMLableReader.createXMLableReader(XMLEncryptUtils.decodeInputStream(in));
        reader.readXMLObject(this);
    }

    @Override
    public Iterator<String> getTableDataNameIterator() {
        // The iterator runs over a copy of the keys, so callers may put or remove table data while
        // iterating.
        return new ArrayList<String>(tableDataMap.keySet()).iterator();
    }

    @Override
    public TableData getTableData(String name) {
        return name == null ? null : tableDataMap.get(name);
    }

    @Override
    public void putTableData(String name, TableData tableData) {
        // A null name is ignored, and a null table data removes the entry.
        if (name == null) {
            return;
        }
        if (tableData == null) {
            tableDataMap.remove(name);
        } else {
            tableDataMap.put(name, tableData);
        }
    }

    @Override
    public boolean renameTableData(String oldName, String newName) {
        // Returns false and changes nothing when either name is null, the names are equal, or the
        // old name is absent.
        if (oldName == null || newName == null || oldName.equals(newName) || !tableDataMap.containsKey(oldName)) {
            return false;
        }
        // The map is rebuilt rather than changed by remove and put, so the renamed entry keeps its
        // place: {x, a, y} with a renamed to b gives {x, b, y}.
        Map<String, TableData> renamed = new LinkedHashMap<String, TableData>();
        for (Map.Entry<String, TableData> e : tableDataMap.entrySet()) {
            renamed.put(e.getKey().equals(oldName) ? newName : e.getKey(), e.getValue());
        }
        tableDataMap = renamed;
        return true;
    }

    @Override
    public void removeTableData(String name) {
        tableDataMap.remove(name);
    }

    @Override
    public void clearAllTableData() {
        tableDataMap.clear();
    }

    @Override
    @SuppressWarnings("unchecked")
    public <T extends IOFileAttrMark> T getAttrMark(String tagName) {
        // The cast is unchecked; a wrong T shows up as a ClassCastException only where the caller
        // uses the result.
        return (T) attrMarks.get(tagName);
    }

    @Override
    public void addAttrMark(IOFileAttrMark mark) {
        if (mark != null) {
            attrMarks.put(mark.xmlTag(), mark);
        }
    }

    @Override
    public void readXML(XMLableReader reader) {
        // Only child nodes are handled; attributes of the Form element itself are ignored.
        if (!reader.isChildNode()) {
            return;
        }
        String tag = reader.getTagName();
        if ("Layout".equals(tag)) {
            XMLable x = GeneralXMLTools.readXMLable(reader);
            if (x instanceof WLayout) {
                container = (WLayout) x;
            }
        } else if ("TableDataMap".equals(tag)) {
            // A nested reader handles the TableDataMap children. Each TableData child gives its
            // name attribute and its table data to putTableData, so an entry with no name is
            // dropped.
            reader.readXMLObject(new XMLReadable() {
                @Override
                public void readXML(XMLableReader r) {
                    if (r.isChildNode() && "TableData".equals(r.getTagName())) {
                        putTableData(r.getAttrAsString("name", null), TableDataXmlUtils.readXMLTableData(r));
                    }
                }
            });
        }
    }

    @Override
    public void writeXML(XMLPrintWriter writer) {
        writer.startTAG(XML_TAG);
        GeneralXMLTools.writeXMLable(writer, container, "Layout");
        writer.startTAG("TableDataMap");
        for (Map.Entry<String, TableData> e : tableDataMap.entrySet()) {
            DataCoreXmlUtils.writeXMLTableData(writer, e.getValue(), e.getKey());
        }
        writer.end();
        writer.end();
    }

    @Override
    public Object clone() throws CloneNotSupportedException {
        Form clone = (Form) super.clone();
        // The layout is cloned in depth. The new maps hold the same TableData and mark objects, so
        // the clone shares them with the original.
        clone.container = (WLayout) container.clone();
        clone.tableDataMap = new LinkedHashMap<String, TableData>(tableDataMap);
        clone.attrMarks = new LinkedHashMap<String, IOFileAttrMark>(attrMarks);
        return clone;
    }
}
