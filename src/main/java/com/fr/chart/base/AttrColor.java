/*
 * Stores a single series color as a data series condition, where null means no color is set. The
 * color goes to the page JSON through javaColorToCSSColor and to the template XML as an ARGB int,
 * in both cases only when it is set.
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
 * The color of series (lines, markers) as an attribute of its own.
 */
public class AttrColor extends DataSeriesCondition {

    public static final String XML_TAG = "AttrColor";

    /**
     * Null until the constructor, the setter or readXML gives it a color.
     */
    private Color seriesColor = null;

    public AttrColor() {
    }

    public AttrColor(Color seriesColor) {
        this.seriesColor = seriesColor;
    }

    public void setSeriesColor(Color seriesColor) {
        this.seriesColor = seriesColor;
    }

    @Override
    public String getConditionType() {
        return XML_TAG;
    }

    @Override
    public JSONObject toJSONObject(Repository repository) throws JSONException {
        JSONObject jo = super.toJSONObject(repository);
        if (seriesColor != null) {
            jo.put("seriesColor", StableUtils.javaColorToCSSColor(seriesColor));
        }
        return jo;
    }

    @Override
    public void readXML(XMLableReader reader) {
        if (XML_TAG.equals(reader.getTagName())) {
            // Defaults to null, so a color that writeXML left out reads back as unset.
            seriesColor = reader.getAttrAsColor("seriesColor", null);
        }
    }

    @Override
    public void writeXML(XMLPrintWriter writer) {
        writer.startTAG(XML_TAG);
        if (seriesColor != null) {
            writer.attr("seriesColor", seriesColor.getRGB());
        }
        writer.end();
    }

    @Override
    public boolean equals(Object obj) {
        // Because of the getClass test, a subclass never equals an AttrColor.
        if (!(obj instanceof AttrColor) || obj.getClass() != getClass()) {
            return false;
        }
        AttrColor other = (AttrColor) obj;
        return ComparatorUtils.equals(seriesColor, other.seriesColor);
    }

    @Override
    public int hashCode() {
        // Every instance hashes alike, keeping hashCode consistent with equals.
        return XML_TAG.hashCode();
    }
}
