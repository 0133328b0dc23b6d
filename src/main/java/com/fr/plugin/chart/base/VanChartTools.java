/*
 * Keeps four on/off switches for a chart's tool bar, each true by default. readXML sets them from
 * one element's attributes and uses true for any missing one. writeXML always writes all four, so
 * a written element reads back unchanged.
 */
package com.fr.plugin.chart.base;

import com.fr.stable.xml.XMLPrintWriter;
import com.fr.stable.xml.XMLable;
import com.fr.stable.xml.XMLableReader;

/**
 * The tool bar of a web chart: whether it is hidden until the mouse comes near, and which tools it offers (sorting, export, full screen).
 */
public class VanChartTools implements XMLable {

    public static final String XML_TAG = "VanChartTools";

    /**
     * These defaults match readXML's fallbacks, so a new object and one read from an empty element
     * agree.
     */
    private boolean hidden = true;
    private boolean sort = true;
    private boolean export = true;
    private boolean fullScreen = true;

    public boolean isHidden() {
        return hidden;
    }

    public boolean isSort() {
        return sort;
    }

    public boolean isExport() {
        return export;
    }

    public boolean isFullScreen() {
        return fullScreen;
    }

    @Override
    public void readXML(XMLableReader reader) {
        if (XML_TAG.equals(reader.getTagName())) {
            hidden = reader.getAttrAsBoolean("hidden", true);
            sort = reader.getAttrAsBoolean("sort", true);
            export = reader.getAttrAsBoolean("export", true);
            fullScreen = reader.getAttrAsBoolean("fullScreen", true);
        }
    }

    @Override
    public void writeXML(XMLPrintWriter writer) {
        writer.startTAG(XML_TAG);
        writer.attr("hidden", hidden);
        writer.attr("sort", sort);
        writer.attr("export", export);
        writer.attr("fullScreen", fullScreen);
        writer.end();
    }

    @Override
    public boolean equals(Object obj) {
        if (!(obj instanceof VanChartTools)) {
            return false;
        }
        VanChartTools other = (VanChartTools) obj;
        // All four switches must match, and hashCode is the same for every instance, so it agrees
        // with this comparison for any pair.
        return hidden == other.hidden
                && sort == other.sort
                && export == other.export
                && fullScreen == other.fullScreen;
    }

    @Override
    public int hashCode() {
        return XML_TAG.hashCode();
    }

    @Override
    public Object clone() throws CloneNotSupportedException {
        // Object.clone copies the four booleans, which gives a fully independent copy.
        return super.clone();
    }
}
