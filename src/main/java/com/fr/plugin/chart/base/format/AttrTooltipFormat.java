package com.fr.plugin.chart.base.format;

import com.fr.base.BaseXMLUtils;
import com.fr.chart.base.ChartBaseUtils;
import com.fr.general.ComparatorUtils;
import com.fr.json.JSONArray;
import com.fr.json.JSONException;
import com.fr.json.JSONObject;
import com.fr.stable.xml.XMLPrintWriter;
import com.fr.stable.xml.XMLable;
import com.fr.stable.xml.XMLableReader;

import java.text.Format;

/**
 * One item a label or tooltip can show (the category, the series, the value, ...): whether it is
 * shown and how its value is formatted. Each kind of item has its own element name, the
 * placeholder it has in label texts, and the name of the point field the browser reads it from.
 */
public abstract class AttrTooltipFormat implements XMLable {

    private boolean enable = true;
    private Format format;

    protected AttrTooltipFormat() {
    }

    protected AttrTooltipFormat(boolean enable) {
        this.enable = enable;
    }

    public boolean isEnable() {
        return enable;
    }

    public void setEnable(boolean enable) {
        this.enable = enable;
    }

    public Format getFormat() {
        return format;
    }

    /**
     * @return the name of the item's XML element
     */
    protected abstract String getXMLTag();

    /**
     * @return the name of the point field the item shows, e.g. "seriesName"
     */
    protected abstract String getFieldName();

    /**
     * @return the placeholder of the item in label texts, e.g. "${SERIES}"
     */
    public abstract String getJs();

    /**
     * @return the placeholder when the item is shown, else ""
     */
    public String getJsText() {
        return enable ? getJs() : "";
    }

    /**
     * @return the placeholder as a rich text part when the item is shown, else ""
     */
    public String getRichTextStr() {
        return enable ? "<span>" + getJs() + "</span>" : "";
    }

    /**
     * The part of a label formatter function for this item, joined to the text before it.
     *
     * @param textBefore the formatter text made from the items before
     * @return the part, "" when the item is not shown
     */
    public String getFormatterString(String textBefore) {
        if (!enable) {
            return "";
        }
        return (textBefore == null || textBefore.isEmpty() ? "" : "+' '+") + "this." + getFieldName();
    }

    /**
     * Writes whether the item is shown and its format into the label config.
     */
    public void add2JSON(JSONObject jo) throws JSONException {
        jo.put(getFieldName() + "Enabled", enable);
        if (enable && format != null) {
            jo.put(getFieldName() + "Format", ChartBaseUtils.format2JS(format));
        }
    }

    /**
     * Adds the item's field name to the names of the shown items.
     */
    public void addFormatName2JSONArray(JSONArray names) throws JSONException {
        if (enable) {
            names.put(getFieldName());
        }
    }

    @Override
    public void readXML(XMLableReader reader) {
        String tagName = reader.getTagName();
        if (getXMLTag().equals(tagName)) {
            enable = reader.getAttrAsBoolean("enable", true);
        } else if (reader.isChildNode() && "Format".equals(tagName)) {
            format = BaseXMLUtils.readFormat(reader);
        }
    }

    @Override
    public void writeXML(XMLPrintWriter writer) {
        writer.startTAG(getXMLTag()).attr("enable", enable);
        BaseXMLUtils.writeFormat(writer, format);
        writer.end();
    }

    @Override
    public boolean equals(Object obj) {
        return obj != null && obj.getClass() == getClass()
                && enable == ((AttrTooltipFormat) obj).enable
                && ComparatorUtils.equals(format, ((AttrTooltipFormat) obj).format);
    }

    @Override
    public int hashCode() {
        return getXMLTag().hashCode();
    }

    @Override
    public Object clone() throws CloneNotSupportedException {
        AttrTooltipFormat cloned = (AttrTooltipFormat) super.clone();
        if (format != null) {
            cloned.format = (Format) format.clone();
        }
        return cloned;
    }
}
