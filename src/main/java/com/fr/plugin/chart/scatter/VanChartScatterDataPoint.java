package com.fr.plugin.chart.scatter;

import com.fr.json.JSONException;
import com.fr.json.JSONObject;
import com.fr.plugin.chart.glyph.VanChartDataPoint;

/**
 * A point of a scatter chart: its category label is its x value, its value the y value and,
 * in bubble data, it has a size.
 */
public class VanChartScatterDataPoint extends VanChartDataPoint {

    private Number sizeValue;

    public void setSizeValue(Number sizeValue) {
        this.sizeValue = sizeValue;
    }

    /**
     * Writes x (the category label, as a number when it is one), y and, when there is one, size.
     */
    @Override
    protected void addXYJSON(JSONObject jo) throws JSONException {
        jo.put("x", toNumberIfNumeric(getCategoryName()));
        jo.put("y", getOriginStringValue4JSON());
        if (sizeValue != null) {
            jo.put("size", sizeValue);
        }
    }

    /**
     * @return the text as a double when it is a number, else the text itself
     */
    protected static Object toNumberIfNumeric(String text) {
        if (text == null) {
            return null;
        }
        try {
            return Double.valueOf(text.trim());
        } catch (NumberFormatException e) {
            return text;
        }
    }
}
