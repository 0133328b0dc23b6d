/*
 * Holds a line's style number and color, with defaults 1 and gray, and carries them through XML
 * attributes, browser JSON, equality and cloning.
 */
package com.fr.chart.base;

import com.fr.general.ComparatorUtils;
import com.fr.json.JSONException;
import com.fr.json.JSONObject;
import com.fr.stable.StableUtils;
import com.fr.stable.web.Repository;
import com.fr.stable.xml.XMLPrintWriter;
import com.fr.stable.xml.XMLable;
import com.fr.stable.xml.XMLableReader;
import java.awt.Color;

/**
 * The line of a trend line or alert line: its style number and color.
 */
public class LineStyleInfo implements XMLable {

    public static final String XML_TAG = "LineStyleInfo";

    private int lineStyle = 1;
    private Color lineColor = Color.GRAY;

    /**
     * @return the line as the browser draws it
     */
    public JSONObject toJSONObject(Repository repository) throws JSONException {
        // The color reaches the browser as a CSS color string, and a null color is put as null.
        return JSONObject.create().put("lineStyle", lineStyle)
                .put("lineColor", lineColor == null ? null : StableUtils.javaColorToCSSColor(lineColor));
    }

    @Override
    public void readXML(XMLableReader reader) {
        if (XML_TAG.equals(reader.getTagName())) {
            // Missing attributes fall back to the same defaults as the fields, so an element
            // written without lineColor reads back as gray.
            lineStyle = reader.getAttrAsInt("lineStyle", 1);
            lineColor = reader.getAttrAsColor("lineColor", Color.GRAY);
        }
    }

    @Override
    public void writeXML(XMLPrintWriter writer) {
        writer.startTAG(XML_TAG);
        writer.attr("lineStyle", lineStyle);
        if (lineColor != null) {
            // The color is stored as its packed getRGB int and is left out entirely when null.
            writer.attr("lineColor", lineColor.getRGB());
        }
        writer.end();
    }

    @Override
    public boolean equals(Object obj) {
        if (!(obj instanceof LineStyleInfo)) {
            return false;
        }
        LineStyleInfo other = (LineStyleInfo) obj;
        return lineStyle == other.lineStyle
                && ComparatorUtils.equals(lineColor, other.lineColor);
    }

    @Override
    public int hashCode() {
        // A constant hash keeps equal objects hashing alike whatever their style and color.
        return XML_TAG.hashCode();
    }

    @Override
    public Object clone() throws CloneNotSupportedException {
        return super.clone();
    }
}
