/*
 * Holds the data sheet settings reported for a chart and stores them as XML: a DataTableConfig
 * element with visible and borderLineColor attributes, and an optional nested Font element with
 * type, size and color. The reader calls readXML once per element, so the same instance takes its
 * visible and colour values from the outer tag and builds a new font on the Font tag. Null values
 * are left out on write and come back as null on read, so a round trip keeps them absent.
 */
package com.fr.chartx.config.info;

import com.fr.chartx.config.info.content.FontContent;
import com.fr.stable.xml.XMLPrintWriter;
import com.fr.stable.xml.XMLable;
import com.fr.stable.xml.XMLableReader;

/**
 * How the data sheet under a chart is set, as reported in the chart's usage info. Its values are
 * codes: visible "1" or "0"; border line colour "0" (no border), "1" (border without colour) or
 * the colour in hex; the font as a type, size and colour.
 */
public class DataTableConfig implements XMLable {

    public static final String XML_TAG = "DataTableConfig";

    private static final String FONT_TAG = "Font";

    private String dataTableBorderLineColor;
    private String dataTableVisible;
    private FontContent font;

    public void setDataTableBorderLineColor(String dataTableBorderLineColor) {
        this.dataTableBorderLineColor = dataTableBorderLineColor;
    }

    public void setDataTableVisible(String dataTableVisible) {
        this.dataTableVisible = dataTableVisible;
    }

    public void setFont(FontContent font) {
        this.font = font;
    }

    @Override
    public Object clone() throws CloneNotSupportedException {
        // super.clone copies only the references, so the font is rebuilt here; otherwise later
        // changes to the clone's font would reach this object.
        DataTableConfig cloned = (DataTableConfig) super.clone();
        if (font != null) {
            FontContent copy = new FontContent();
            copy.setFontType(font.getFontType());
            copy.setFontSize(font.getFontSize());
            copy.setFontColor(font.getFontColor());
            cloned.font = copy;
        }
        return cloned;
    }

    @Override
    public void readXML(XMLableReader reader) {
        String tagName = reader.getTagName();
        if (XML_TAG.equals(tagName)) {
            // Attributes missing from the element read as null and replace any value set before.
            dataTableVisible = reader.getAttrAsString("visible", null);
            dataTableBorderLineColor = reader.getAttrAsString("borderLineColor", null);
        } else if (FONT_TAG.equals(tagName)) {
            // Each Font element replaces the font with a fresh one; a missing attribute leaves
            // that part null.
            font = new FontContent();
            font.setFontType(reader.getAttrAsString("type", null));
            font.setFontSize(reader.getAttrAsString("size", null));
            font.setFontColor(reader.getAttrAsString("color", null));
        }
    }

    @Override
    public void writeXML(XMLPrintWriter writer) {
        writer.startTAG(XML_TAG);
        if (dataTableVisible != null) {
            writer.attr("visible", dataTableVisible);
        }
        if (dataTableBorderLineColor != null) {
            writer.attr("borderLineColor", dataTableBorderLineColor);
        }
        if (font != null) {
            writer.startTAG(FONT_TAG);
            if (font.getFontType() != null) {
                writer.attr("type", font.getFontType());
            }
            if (font.getFontSize() != null) {
                writer.attr("size", font.getFontSize());
            }
            if (font.getFontColor() != null) {
                writer.attr("color", font.getFontColor());
            }
            writer.end();
        }
        writer.end();
    }
}
