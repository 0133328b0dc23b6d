/*
 * Keeps a chart's zoom settings: whether the zoom tool shows, whether gestures zoom, the zoom
 * type, resizing, and the first and last shown values. writeXML nests all attributes in a zoomAttr
 * element inside the VanChartZoom element, and readXML takes them when it reaches that child. from
 * and to hold either plain text or, when the text starts with "=", a formula. writeValue turns
 * both back into text.
 */
package com.fr.plugin.chart.base;

import com.fr.base.BaseFormula;
import com.fr.base.Utils;
import com.fr.general.ComparatorUtils;
import com.fr.stable.xml.XMLPrintWriter;
import com.fr.stable.xml.XMLable;
import com.fr.stable.xml.XMLableReader;

/**
 * The zoom settings of a web chart: whether the zoom tool is shown, whether gestures zoom, the
 * zoom direction ("none", "x", "y", "xy"), the first and last shown category (text or formula)
 * and whether the zoom tool can be resized.
 */
public class VanChartZoom implements XMLable {

    public static final String XML_TAG = "VanChartZoom";

    private boolean zoomVisible = false;
    private boolean zoomGesture = true;
    private String zoomType = "none";
    private Object from = "";
    private Object to = "";
    private boolean zoomResize = true;

    public boolean isZoomVisible() {
        return zoomVisible;
    }

    public boolean isZoomGesture() {
        return zoomGesture;
    }

    public String getZoomType() {
        return zoomType;
    }

    public Object getFrom() {
        return from;
    }

    public Object getTo() {
        return to;
    }

    public boolean isZoomResize() {
        return zoomResize;
    }

    @Override
    public void readXML(XMLableReader reader) {
        // Only the child zoomAttr element carries values; reaching the outer element sets nothing.
        if (reader.isChildNode() && "zoomAttr".equals(reader.getTagName())) {
            zoomVisible = reader.getAttrAsBoolean("zoomVisible", false);
            zoomGesture = reader.getAttrAsBoolean("zoomGesture", true);
            zoomType = reader.getAttrAsString("zoomType", "none");
            zoomResize = reader.getAttrAsBoolean("zoomResize", true);
            from = readValue(reader.getAttrAsString("from", ""));
            to = readValue(reader.getAttrAsString("to", ""));
        }
    }

    private static Object readValue(String text) {
        // For example, "=A1" becomes a formula built from that text, while "Jan" or "" stays a
        // plain string.
        return text.startsWith("=") ? BaseFormula.createFormulaBuilder().build(text) : text;
    }

    private static String writeValue(Object value) {
        // A formula gives its content, and anything else goes through Utils.objectToString, so XML
        // output and equals see the same text.
        return value instanceof BaseFormula ? ((BaseFormula) value).getContent() : Utils.objectToString(value);
    }

    @Override
    public void writeXML(XMLPrintWriter writer) {
        writer.startTAG(XML_TAG);
        writer.startTAG("zoomAttr")
                .attr("zoomVisible", zoomVisible)
                .attr("zoomGesture", zoomGesture)
                .attr("zoomType", zoomType)
                .attr("zoomResize", zoomResize)
                .attr("from", writeValue(from))
                .attr("to", writeValue(to))
                .end();
        writer.end();
    }

    @Override
    public boolean equals(Object obj) {
        if (!(obj instanceof VanChartZoom)) {
            return false;
        }
        VanChartZoom other = (VanChartZoom) obj;
        // from and to are compared by their written text, so two separately built formulas with
        // the same content count as equal.
        return zoomVisible == other.zoomVisible && zoomGesture == other.zoomGesture && zoomResize == other.zoomResize
                && ComparatorUtils.equals(zoomType, other.zoomType)
                && ComparatorUtils.equals(writeValue(from), writeValue(other.from))
                && ComparatorUtils.equals(writeValue(to), writeValue(other.to));
    }

    @Override
    public int hashCode() {
        return zoomType == null ? 0 : zoomType.hashCode();
    }

    @Override
    public Object clone() throws CloneNotSupportedException {
        // The copy shares its from and to objects with the original, because Object.clone is
        // shallow.
        return super.clone();
    }
}
