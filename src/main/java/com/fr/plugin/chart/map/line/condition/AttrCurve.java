/*
 * Keeps the width, bend and opacity of line-map curves, with defaults 1, 30 and 100. readXML falls
 * back to the same defaults for missing attributes, so an element without attributes gives the
 * defaults, and writing then reading keeps the values. toJSONObject adds the three values to the
 * parent's JSON, and VanChartMapDataPoint puts the result under "curve" for line points.
 */
package com.fr.plugin.chart.map.line.condition;

import com.fr.chart.base.DataSeriesCondition;
import com.fr.general.ComparatorUtils;
import com.fr.json.JSONException;
import com.fr.json.JSONObject;
import com.fr.stable.web.Repository;
import com.fr.stable.xml.XMLPrintWriter;
import com.fr.stable.xml.XMLableReader;

/**
 * The curves of line map series: line width, how much they bend and their opacity.
 */
public class AttrCurve extends DataSeriesCondition {

    public static final String XML_TAG = "AttrCurve";

    private int lineWidth = 1;

    private double bending = 30;

    private double alpha = 100;

    public int getLineWidth() {
        return lineWidth;
    }

    public double getBending() {
        return bending;
    }

    public double getAlpha() {
        return alpha;
    }

    @Override
    public String getConditionType() {
        return XML_TAG;
    }

    @Override
    public JSONObject toJSONObject(Repository repository) throws JSONException {
        // The parent's JSON is extended rather than replaced, so whatever DataSeriesCondition
        // writes stays alongside the three curve keys.
        JSONObject jo = super.toJSONObject(repository);
        jo.put("lineWidth", lineWidth);
        jo.put("bending", bending);
        jo.put("alpha", alpha);
        return jo;
    }

    @Override
    public void readXML(XMLableReader reader) {
        if (XML_TAG.equals(reader.getTagName())) {
            lineWidth = reader.getAttrAsInt("lineWidth", 1);
            bending = reader.getAttrAsDouble("bending", 30);
            alpha = reader.getAttrAsDouble("alpha", 100);
        }
    }

    @Override
    public void writeXML(XMLPrintWriter writer) {
        writer.startTAG(XML_TAG)
                .attr("lineWidth", lineWidth)
                .attr("bending", bending)
                .attr("alpha", alpha).end();
    }

    @Override
    public boolean equals(Object obj) {
        // The exact class check means a subclass instance never equals an AttrCurve, even when the
        // values match, which keeps equals symmetric.
        if (!(obj instanceof AttrCurve) || obj.getClass() != getClass()) {
            return false;
        }
        AttrCurve other = (AttrCurve) obj;
        return ComparatorUtils.equals(lineWidth, other.lineWidth)
                && ComparatorUtils.equals(bending, other.bending)
                && ComparatorUtils.equals(alpha, other.alpha);
    }

    @Override
    public int hashCode() {
        // Equal curves hash equally because every instance shares this constant.
        return XML_TAG.hashCode();
    }
}
