/*
 * Keeps a series' trend line settings as a series condition: the equation type, line width, line
 * color and period. readXML and writeXML hold them as attributes of one element. toJSONObject adds
 * them to the inherited JSON for the browser. isValidTrendLine decides from the width alone
 * whether a line is drawn.
 */
package com.fr.plugin.chart.base;

import com.fr.chart.base.ChartEquationType;
import com.fr.chart.base.DataSeriesCondition;
import com.fr.general.ComparatorUtils;
import com.fr.json.JSONException;
import com.fr.json.JSONObject;
import com.fr.stable.StableUtils;
import com.fr.stable.web.Repository;
import com.fr.stable.xml.XMLPrintWriter;
import com.fr.stable.xml.XMLableReader;
import java.awt.Color;

/**
 * The trend line of series: the fitted equation, its line width and color, and how many periods it runs on.
 */
public class VanChartAttrTrendLine extends DataSeriesCondition {

    public static final String XML_TAG = "VanChartAttrTrendLine";

    private ChartEquationType equation = ChartEquationType.LINEAR;

    private int lineWidth = 0;

    private Color lineColor = null;

    private int period = 0;

    @Override
    public String getConditionType() {
        return XML_TAG;
    }

    @Override
    public JSONObject toJSONObject(Repository repository) throws JSONException {
        // The JSON starts from the parent's keys, and a null equation or color leaves its key out.
        JSONObject jo = super.toJSONObject(repository);
        if (equation != null) {
            jo.put("equation", equation.name());
        }
        jo.put("lineWidth", lineWidth);
        if (lineColor != null) {
            // JSON takes a CSS color string, while writeXML stores the packed integer from getRGB
            // instead.
            jo.put("lineColor", StableUtils.javaColorToCSSColor(lineColor));
        }
        jo.put("period", period);
        return jo;
    }

    @Override
    public void readXML(XMLableReader reader) {
        if (XML_TAG.equals(reader.getTagName())) {
            // A missing attribute falls back to LINEAR, as happens after writing a null equation;
            // a name that matches no constant makes valueOf throw IllegalArgumentException.
            equation = ChartEquationType.valueOf(reader.getAttrAsString("equation", ChartEquationType.LINEAR.name()));
            lineWidth = reader.getAttrAsInt("lineWidth", 0);
            lineColor = reader.getAttrAsColor("lineColor", null);
            period = reader.getAttrAsInt("period", 0);
        }
    }

    @Override
    public void writeXML(XMLPrintWriter writer) {
        writer.startTAG(XML_TAG);
        if (equation != null) {
            writer.attr("equation", equation.name());
        }
        writer
                .attr("lineWidth", lineWidth);
        if (lineColor != null) {
            writer.attr("lineColor", lineColor.getRGB());
        }
        writer
                .attr("period", period).end();
    }

    @Override
    public boolean equals(Object obj) {
        // The exact class must match, so a subclass instance never equals a plain trend line even
        // when all four fields agree.
        if (!(obj instanceof VanChartAttrTrendLine) || obj.getClass() != getClass()) {
            return false;
        }
        VanChartAttrTrendLine other = (VanChartAttrTrendLine) obj;
        return ComparatorUtils.equals(equation, other.equation)
                && ComparatorUtils.equals(lineWidth, other.lineWidth)
                && ComparatorUtils.equals(lineColor, other.lineColor)
                && ComparatorUtils.equals(period, other.period);
    }

    @Override
    public int hashCode() {
        // Every instance hashes alike, so equal objects always share a hash.
        return XML_TAG.hashCode();
    }

    /**
     * @return true when a trend line is drawn: it has a width
     */
    public boolean isValidTrendLine() {
        // The default width of 0 gives false, so a new trend line is not drawn; a width of 1 gives
        // true.
        return lineWidth > 0;
    }
}
