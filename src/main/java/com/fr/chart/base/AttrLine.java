/*
 * Holds a series line's style number and optional color, stores them as attributes of one
 * "AttrLine" XML element, and gives them to the browser as JSON. readXML fills both fields only
 * when the reader stands on that element. writeXML and toJSONObject both leave the color out when
 * it is null, so a null color is written as absent and reads back as null. Equality needs the
 * exact same class and equal fields, while every instance shares one hash.
 */
package com.fr.chart.base;

import com.fr.general.ComparatorUtils;
import com.fr.json.JSONException;
import com.fr.json.JSONObject;
import com.fr.stable.StableUtils;
import com.fr.stable.web.Repository;
import com.fr.stable.xml.XMLPrintWriter;
import com.fr.stable.xml.XMLableReader;
import java.awt.Color;

/**
 * The line of older line series: its style number and color; read from old files and turned into a line style and a color.
 */
public class AttrLine extends DataSeriesCondition {

    public static final String XML_TAG = "AttrLine";

    /**
     * Starts at 1, the same fallback readXML uses when the attribute is missing, so an unset style
     * and a missing one read the same.
     */
    private int seriesLineStyle = 1;

    private Color seriesLineColor = null;

    public int getSeriesLineStyle() {
        return seriesLineStyle;
    }

    public Color getSeriesLineColor() {
        return seriesLineColor;
    }

    @Override
    public String getConditionType() {
        return XML_TAG;
    }

    @Override
    public JSONObject toJSONObject(Repository repository) throws JSONException {
        JSONObject jo = super.toJSONObject(repository);
        jo.put("seriesLineStyle", seriesLineStyle);
        if (seriesLineColor != null) {
            // The browser gets a CSS color string, while writeXML stores the packed integer from
            // getRGB.
            jo.put("seriesLineColor", StableUtils.javaColorToCSSColor(seriesLineColor));
        }
        return jo;
    }

    @Override
    public void readXML(XMLableReader reader) {
        // Other elements the reader passes through are ignored here, so the fields keep their
        // earlier values.
        if (XML_TAG.equals(reader.getTagName())) {
            seriesLineStyle = reader.getAttrAsInt("seriesLineStyle", 1);
            seriesLineColor = reader.getAttrAsColor("seriesLineColor", null);
        }
    }

    @Override
    public void writeXML(XMLPrintWriter writer) {
        writer.startTAG(XML_TAG)
                .attr("seriesLineStyle", seriesLineStyle);
        if (seriesLineColor != null) {
            writer.attr("seriesLineColor", seriesLineColor.getRGB());
        }
        writer.end();
    }

    @Override
    public boolean equals(Object obj) {
        // The getClass check keeps equals symmetric: an instance of a subclass never equals a
        // plain AttrLine.
        if (!(obj instanceof AttrLine) || obj.getClass() != getClass()) {
            return false;
        }
        AttrLine other = (AttrLine) obj;
        return ComparatorUtils.equals(seriesLineStyle, other.seriesLineStyle)
                && ComparatorUtils.equals(seriesLineColor, other.seriesLineColor);
    }

    @Override
    public int hashCode() {
        // A constant hash still agrees with equals, but all instances fall into one hash bucket.
        return XML_TAG.hashCode();
    }
}
