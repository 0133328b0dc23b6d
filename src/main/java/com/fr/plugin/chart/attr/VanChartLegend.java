/*
 * Holds whether the legend shows and its position name, by default shown on the right. These
 * settings go to the browser JSON as enabled and position, to the XML tag as visible and position
 * attributes, and to a legend glyph made for drawing. Reading and writing use the same attribute
 * names and defaults, so a legend written and read back keeps its settings.
 */
package com.fr.plugin.chart.attr;

import com.fr.chart.chartglyph.PlotGlyph;
import com.fr.json.JSONException;
import com.fr.json.JSONObject;
import com.fr.plugin.chart.glyph.VanChartLegendGlyph;
import com.fr.stable.xml.XMLPrintWriter;
import com.fr.stable.xml.XMLable;
import com.fr.stable.xml.XMLableReader;

/**
 * The legend settings of a web chart: shown or not, and where.
 */
public class VanChartLegend implements XMLable {

    public static final String XML_TAG = "VanChartLegend";

    /**
     * Legend positions, as the browser names them.
     */
    public static final String TOP = "top";
    public static final String BOTTOM = "bottom";
    public static final String LEFT = "left";
    public static final String RIGHT = "right";

    private boolean legendVisible = true;
    private String position = RIGHT;

    public boolean isLegendVisible() {
        return legendVisible;
    }

    public void setLegendVisible(boolean legendVisible) {
        this.legendVisible = legendVisible;
    }

    public String getPosition() {
        return position;
    }

    public void setPosition(String position) {
        this.position = position;
    }

    /**
     * @return the drawn legend for the plot
     */
    public VanChartLegendGlyph createLegendGlyph(PlotGlyph plotGlyph) {
        VanChartLegendGlyph glyph = new VanChartLegendGlyph();
        glyph.setLegend(this);
        return glyph;
    }

    /**
     * @return the legend as the browser draws it
     */
    public JSONObject toJSONObject() throws JSONException {
        return JSONObject.create().put("enabled", legendVisible).put("position", position);
    }

    @Override
    public void readXML(XMLableReader reader) {
        // Only a child node with this tag is read. Missing attributes fall back to visible and
        // right, the same as a new legend.
        if (reader.isChildNode() && XML_TAG.equals(reader.getTagName())) {
            legendVisible = reader.getAttrAsBoolean("visible", true);
            position = reader.getAttrAsString("position", RIGHT);
        }
    }

    @Override
    public void writeXML(XMLPrintWriter writer) {
        writer.startTAG(XML_TAG).attr("visible", legendVisible).attr("position", position).end();
    }

    @Override
    public boolean equals(Object obj) {
        // Requires the exact same class, so a subclass never equals a plain legend even when the
        // fields match.
        return obj instanceof VanChartLegend && obj.getClass() == getClass()
                && legendVisible == ((VanChartLegend) obj).legendVisible
                && com.fr.general.ComparatorUtils.equals(position, ((VanChartLegend) obj).position);
    }

    @Override
    public int hashCode() {
        // Hashes the position only, which equals also compares, so equal legends hash alike.
        return position == null ? 0 : position.hashCode();
    }

    @Override
    public Object clone() throws CloneNotSupportedException {
        return super.clone();
    }
}
