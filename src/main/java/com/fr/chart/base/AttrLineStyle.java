/*
 * Holds a series line's width and LineType and stores both as attributes of one "AttrLineStyle"
 * XML element. The int constructor maps an older style number onto a width and a type. readXML
 * fills the fields only on its own element and falls back to width 1 and SOLID. writeXML and
 * toJSONObject write the type by its enum name and leave it out when it is null.
 */
package com.fr.chart.base;

import com.fr.general.ComparatorUtils;
import com.fr.json.JSONException;
import com.fr.json.JSONObject;
import com.fr.plugin.chart.type.LineType;
import com.fr.stable.web.Repository;
import com.fr.stable.xml.XMLPrintWriter;
import com.fr.stable.xml.XMLableReader;

/**
 * The line of series: width and type (solid or dashed).
 */
public class AttrLineStyle extends DataSeriesCondition {

    public static final String XML_TAG = "AttrLineStyle";

    private int lineWidth = 1;

    private LineType lineType = LineType.SOLID;

    public AttrLineStyle() {
    }

    /**
     * A line of the given style number: 0 none, 1 solid, 2 and more dashed of that width.
     */
    public AttrLineStyle(int lineStyle) {
        // Traces: 0 gives width 0 and NONE, 1 gives width 1 and SOLID, and 3 gives width 3 and
        // DASHED, because any number of 2 or more counts as dashed.
        this.lineWidth = lineStyle <= 0 ? 0 : lineStyle;
        this.lineType = lineStyle >= 2 ? LineType.DASHED : lineStyle == 0 ? LineType.NONE : LineType.SOLID;
    }

    public int getLineWidth() {
        return lineWidth;
    }

    public LineType getLineType() {
        return lineType;
    }

    @Override
    public String getConditionType() {
        return XML_TAG;
    }

    @Override
    public JSONObject toJSONObject(Repository repository) throws JSONException {
        JSONObject jo = super.toJSONObject(repository);
        jo.put("lineWidth", lineWidth);
        if (lineType != null) {
            jo.put("lineType", lineType.name());
        }
        return jo;
    }

    @Override
    public void readXML(XMLableReader reader) {
        if (XML_TAG.equals(reader.getTagName())) {
            lineWidth = reader.getAttrAsInt("lineWidth", 1);
            // A missing attribute falls back to SOLID, but a name that is not a LineType constant
            // makes valueOf throw IllegalArgumentException.
            lineType = LineType.valueOf(reader.getAttrAsString("lineType", LineType.SOLID.name()));
        }
    }

    @Override
    public void writeXML(XMLPrintWriter writer) {
        writer.startTAG(XML_TAG)
                .attr("lineWidth", lineWidth);
        if (lineType != null) {
            // A type left out here reads back as SOLID, not null.
            writer.attr("lineType", lineType.name());
        }
        writer.end();
    }

    @Override
    public boolean equals(Object obj) {
        // Requires the exact same class, so a subclass instance never equals this one.
        if (!(obj instanceof AttrLineStyle) || obj.getClass() != getClass()) {
            return false;
        }
        AttrLineStyle other = (AttrLineStyle) obj;
        return ComparatorUtils.equals(lineWidth, other.lineWidth)
                && ComparatorUtils.equals(lineType, other.lineType);
    }

    @Override
    public int hashCode() {
        // Constant per class; consistent with equals, but all instances share one hash.
        return XML_TAG.hashCode();
    }
}
