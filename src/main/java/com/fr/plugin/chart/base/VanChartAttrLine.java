/*
 * Holds how a line series is drawn and writes it both as JSON for the browser, added to the base
 * condition's JSON, and as one XML element with attributes. The defaults are width 2, SOLID, style
 * "normal" and breaking the line at empty points; readXML falls back to the same values when an
 * attribute is absent.
 */
package com.fr.plugin.chart.base;

import com.fr.chart.base.DataSeriesCondition;
import com.fr.general.ComparatorUtils;
import com.fr.json.JSONException;
import com.fr.json.JSONObject;
import com.fr.plugin.chart.type.LineType;
import com.fr.stable.web.Repository;
import com.fr.stable.xml.XMLPrintWriter;
import com.fr.stable.xml.XMLableReader;

/**
 * The line of line series: width, type, whether it is curved or stepped, and whether empty points break it.
 */
public class VanChartAttrLine extends DataSeriesCondition {

    public static final String XML_TAG = "VanChartAttrLine";

    private int lineWidth = 2;

    private LineType lineType = LineType.SOLID;

    private String lineStyle = "normal";

    private boolean nullValueBreak = true;

    @Override
    public String getConditionType() {
        return XML_TAG;
    }

    @Override
    public JSONObject toJSONObject(Repository repository) throws JSONException {
        // Starts from the base condition's JSON, so its keys are kept and the line keys are added
        // next to them.
        JSONObject jo = super.toJSONObject(repository);
        jo.put("lineWidth", lineWidth);
        // A null line type is left out of the JSON rather than written as a null value.
        if (lineType != null) {
            jo.put("lineType", lineType.name());
        }
        jo.put("lineStyle", lineStyle);
        jo.put("nullValueBreak", nullValueBreak);
        return jo;
    }

    @Override
    public void readXML(XMLableReader reader) {
        if (XML_TAG.equals(reader.getTagName())) {
            lineWidth = reader.getAttrAsInt("lineWidth", 2);
            // The type is stored by enum name; a name with no matching constant makes valueOf
            // throw IllegalArgumentException.
            lineType = LineType.valueOf(reader.getAttrAsString("lineType", LineType.SOLID.name()));
            lineStyle = reader.getAttrAsString("lineStyle", "normal");
            nullValueBreak = reader.getAttrAsBoolean("nullValueBreak", true);
        }
    }

    @Override
    public void writeXML(XMLPrintWriter writer) {
        writer.startTAG(XML_TAG)
                .attr("lineWidth", lineWidth);
        // A null type or style is skipped here, so reading the element back gives the defaults
        // SOLID and "normal".
        if (lineType != null) {
            writer.attr("lineType", lineType.name());
        }
        if (lineStyle != null) {
            writer.attr("lineStyle", lineStyle);
        }
        writer
                .attr("nullValueBreak", nullValueBreak).end();
    }

    @Override
    public boolean equals(Object obj) {
        // The exact-class check stops a subclass instance from equalling this class, which keeps
        // equals symmetric.
        if (!(obj instanceof VanChartAttrLine) || obj.getClass() != getClass()) {
            return false;
        }
        VanChartAttrLine other = (VanChartAttrLine) obj;
        return ComparatorUtils.equals(lineWidth, other.lineWidth)
                && ComparatorUtils.equals(lineType, other.lineType)
                && ComparatorUtils.equals(lineStyle, other.lineStyle)
                && ComparatorUtils.equals(nullValueBreak, other.nullValueBreak);
    }

    @Override
    public int hashCode() {
        // Every instance hashes the same, so the hash agrees with equals whatever the field values
        // are.
        return XML_TAG.hashCode();
    }
}
