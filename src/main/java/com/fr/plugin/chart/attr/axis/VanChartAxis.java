/*
 * Holds an axis's name, type, visibility and side, by default an empty name and a shown value axis
 * on the left or bottom. The same four fields are written to XML as attributes and read back with
 * the same defaults. They also become browser JSON, where the side turns into a position word
 * depending on whether the caller says the axis runs horizontally.
 */
package com.fr.plugin.chart.attr.axis;

import com.fr.general.ComparatorUtils;
import com.fr.json.JSONException;
import com.fr.json.JSONObject;
import com.fr.plugin.chart.type.AxisType;
import com.fr.stable.xml.XMLPrintWriter;
import com.fr.stable.xml.XMLable;
import com.fr.stable.xml.XMLableReader;

/**
 * An axis of a web chart: its name, its type (category, value or time), whether it is shown and
 * on which side it is.
 */
public class VanChartAxis implements XMLable {

    public static final String XML_TAG = "VanChartAxis";

    private String axisName = "";
    private AxisType axisType = AxisType.AXIS_VALUE;
    private boolean axisVisible = true;
    private boolean onLeftOrBottom = true;

    public VanChartAxis() {
    }

    public VanChartAxis(String axisName, AxisType axisType) {
        this.axisName = axisName;
        this.axisType = axisType;
    }

    public String getAxisName() {
        return axisName;
    }

    public void setAxisName(String axisName) {
        this.axisName = axisName;
    }

    public AxisType getAxisType() {
        return axisType;
    }

    public boolean isAxisVisible() {
        return axisVisible;
    }

    public void setAxisVisible(boolean axisVisible) {
        this.axisVisible = axisVisible;
    }

    public boolean isOnLeftOrBottom() {
        return onLeftOrBottom;
    }

    public void setOnLeftOrBottom(boolean onLeftOrBottom) {
        this.onLeftOrBottom = onLeftOrBottom;
    }

    /**
     * @param horizontal whether the axis runs across the chart, at its bottom or top
     * @return the axis as the browser draws it
     */
    public JSONObject toJSONObject(boolean horizontal) throws JSONException {
        // Category maps to "category", time to "datetime" and every other type to "value". The
        // side gives bottom or top when horizontal, and left or right otherwise, so a vertical
        // axis with onLeftOrBottom false gives "right".
        return JSONObject.create()
                .put("name", axisName)
                .put("type", axisType == AxisType.AXIS_CATEGORY ? "category" : axisType == AxisType.AXIS_TIME ? "datetime" : "value")
                .put("enabled", axisVisible)
                .put("position", horizontal ? (onLeftOrBottom ? "bottom" : "top") : (onLeftOrBottom ? "left" : "right"));
    }

    @Override
    public void readXML(XMLableReader reader) {
        if (reader.isAttr()) {
            axisName = reader.getAttrAsString("name", "");
            // The type is stored by enum name, the one writeXML writes. A name that is no AxisType
            // constant makes valueOf throw IllegalArgumentException.
            axisType = AxisType.valueOf(reader.getAttrAsString("type", AxisType.AXIS_VALUE.name()));
            axisVisible = reader.getAttrAsBoolean("visible", true);
            onLeftOrBottom = reader.getAttrAsBoolean("leftOrBottom", true);
        }
    }

    @Override
    public void writeXML(XMLPrintWriter writer) {
        writer.startTAG(XML_TAG)
                .attr("name", axisName)
                .attr("type", axisType.name())
                .attr("visible", axisVisible)
                .attr("leftOrBottom", onLeftOrBottom)
                .end();
    }

    @Override
    public boolean equals(Object obj) {
        // All four fields must match for two axes to be equal, with the names compared through
        // ComparatorUtils.
        return obj instanceof VanChartAxis
                && ComparatorUtils.equals(axisName, ((VanChartAxis) obj).axisName)
                && axisType == ((VanChartAxis) obj).axisType
                && axisVisible == ((VanChartAxis) obj).axisVisible
                && onLeftOrBottom == ((VanChartAxis) obj).onLeftOrBottom;
    }

    @Override
    public int hashCode() {
        // Hashes the name only, one of the fields equals compares, so equal axes hash alike.
        return axisName == null ? 0 : axisName.hashCode();
    }

    @Override
    public Object clone() throws CloneNotSupportedException {
        return super.clone();
    }
}
