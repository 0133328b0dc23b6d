package com.fr.chart.base;

import com.fr.json.JSONArray;

/**
 * TODO-DOC
 */
public class ChartUtils {
    private ChartUtils() {
    }

    public static Object getColorStyleString(int i) {
        // H3-PLACEHOLDER
        return null;
    }

    public static Object getConditionName(String s) {
        // H3-PLACEHOLDER
        return null;
    }

    public static JSONArray getDefinedColorsByName(String s) {
        // H3-PLACEHOLDER
        return null;
    }

    public static Object getPositionString(int i) {
        // H3-PLACEHOLDER
        return null;
    }

    public static String string2FormulaStr(String s) {
        // H3-PLACEHOLDER
        return null;
    }
}
