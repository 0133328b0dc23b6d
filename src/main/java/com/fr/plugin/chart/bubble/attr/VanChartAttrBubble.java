/*
 * Holds the bubble settings of bubble series: the smallest and largest diameter, whether negative
 * values get bubbles, and the shadow. It keeps them as a data series condition, sends them to the
 * browser as JSON, and stores them as attributes of one XML tag. The field initializers and
 * readXML use the same defaults (0, 30, true, false), so a missing attribute reads back as the
 * value of a new instance.
 */
package com.fr.plugin.chart.bubble.attr;

import com.fr.chart.base.DataSeriesCondition;
import com.fr.general.ComparatorUtils;
import com.fr.json.JSONException;
import com.fr.json.JSONObject;
import com.fr.stable.web.Repository;
import com.fr.stable.xml.XMLPrintWriter;
import com.fr.stable.xml.XMLableReader;

/**
 * The bubbles of bubble series: the size range, whether negative values are shown, and the shadow.
 */
public class VanChartAttrBubble extends DataSeriesCondition {

    public static final String XML_TAG = "VanChartAttrBubble";

    private double minDiameter = 0;

    private double maxDiameter = 30;

    private boolean showNegative = true;

    private boolean shadow = false;

    @Override
    public String getConditionType() {
        // The condition type is the XML tag, so it names this condition among the others of a
        // series.
        return XML_TAG;
    }

    @Override
    public JSONObject toJSONObject(Repository repository) throws JSONException {
        JSONObject jo = super.toJSONObject(repository);
        // The base condition JSON is built first, and the overload then adds the bubble keys to
        // it.
        toJSONObject(jo, repository);
        return jo;
    }

    /**
     * Writes the bubble settings (diameters, negative bubbles, shadow) into a config that exists
     * already, such as the options of a bubble map.
     */
    public void toJSONObject(JSONObject jo, Repository repository) throws JSONException {
        jo.put("minDiameter", minDiameter);
        jo.put("maxDiameter", maxDiameter);
        jo.put("showNegative", showNegative);
        jo.put("shadow", shadow);
    }

    @Override
    public void readXML(XMLableReader reader) {
        // Any other tag is ignored, and the fields keep their values.
        if (XML_TAG.equals(reader.getTagName())) {
            minDiameter = reader.getAttrAsDouble("minDiameter", 0);
            maxDiameter = reader.getAttrAsDouble("maxDiameter", 30);
            showNegative = reader.getAttrAsBoolean("showNegative", true);
            shadow = reader.getAttrAsBoolean("shadow", false);
        }
    }

    @Override
    public void writeXML(XMLPrintWriter writer) {
        writer.startTAG(XML_TAG)
                .attr("minDiameter", minDiameter)
                .attr("maxDiameter", maxDiameter)
                .attr("showNegative", showNegative)
                .attr("shadow", shadow).end();
    }

    @Override
    public boolean equals(Object obj) {
        // The class check means a subclass never equals this class, even when all four values
        // match.
        if (!(obj instanceof VanChartAttrBubble) || obj.getClass() != getClass()) {
            return false;
        }
        VanChartAttrBubble other = (VanChartAttrBubble) obj;
        return ComparatorUtils.equals(minDiameter, other.minDiameter)
                && ComparatorUtils.equals(maxDiameter, other.maxDiameter)
                && ComparatorUtils.equals(showNegative, other.showNegative)
                && ComparatorUtils.equals(shadow, other.shadow);
    }

    @Override
    public int hashCode() {
        // A constant hash still agrees with equals, because equal objects always share it.
        return XML_TAG.hashCode();
    }
}
