package com.fr.plugin.chart;

import java.awt.Color;
import com.fr.plugin.chart.base.AttrTooltipContent;
import com.fr.plugin.chart.glyph.VanChartDataPoint;
import com.fr.plugin.chart.marker.type.MarkerType;
import com.fr.json.JSONObject;
import com.fr.stable.web.Repository;

/**
 * TODO-DOC
 */
public class VanChartAttrHelper {
    private VanChartAttrHelper() {
    }

    public static Object getAxisLineStyle(int i) {
        // H3-PLACEHOLDER
        return null;
    }

    public static Object getDisabledJSON() {
        // H3-PLACEHOLDER
        return null;
    }

    public static Object getStringColor(Color color) {
        // H3-PLACEHOLDER
        return null;
    }

    public static double roundValue(double d, boolean b) {
        // H3-PLACEHOLDER
        return 0;
    }

    public static Object getLonLatArray(Object o, Object o2) {
        // H3-PLACEHOLDER
        return null;
    }

    public static String getMapLabelText(AttrTooltipContent attrTooltipContent, VanChartDataPoint vanChartDataPoint) {
        // H3-PLACEHOLDER
        return null;
    }

    public static MarkerType getMarkerType(MarkerType markerType) {
        // H3-PLACEHOLDER
        return null;
    }

    public static JSONObject getGEOJSONObject(String s, Repository repository) {
        // H3-PLACEHOLDER
        return null;
    }
}
