package com.fr.chart.base;

import com.fr.base.ChartPreStyleConfig;
import com.fr.json.JSONArray;
import com.fr.plugin.chart.type.ConditionKeyType;
import com.fr.stable.StableUtils;

import java.awt.Color;
import java.util.List;
import java.util.Locale;

/**
 * Names and conversions chart settings use when they are written for the browser or read from
 * older files.
 */
public class ChartUtils {

    /**
     * The colour style of a fill whose colours run from a start to an end colour.
     */
    private static final int COLOR_STYLE_GRADIENT = 2;

    /**
     * Position names by position code: the swing codes (centre 0, top 1, left 2, bottom 3,
     * right 4) and the label codes inside 5 and outside 6.
     */
    private static final String[] POSITIONS = {"center", "top", "left", "bottom", "right", "inside", "outside"};

    private ChartUtils() {
    }

    /**
     * @return "gradient" for a fill running from a start to an end colour, else "normal"
     */
    public static String getColorStyleString(int colorStyle) {
        return colorStyle == COLOR_STYLE_GRADIENT ? "gradient" : "normal";
    }

    /**
     * The key a condition compares, as the browser knows it: the condition keys of series and
     * points ("SERIES_NAME", "CATEGORY", ...) in lower case without underscores ("seriesname",
     * "category"); other column names as they are.
     *
     * @return the name, null for null
     */
    public static String getConditionName(String columnName) {
        if (columnName == null) {
            return null;
        }
        return isConditionKey(columnName) ? columnName.replace("_", "").toLowerCase(Locale.ENGLISH) : columnName;
    }

    private static boolean isConditionKey(String name) {
        for (ConditionKeyType type : ConditionKeyType.values()) {
            if (type.name().equals(name)) {
                return true;
            }
        }
        return false;
    }

    /**
     * @return the colours of a predefined chart style as CSS colours, empty when there is no such
     * style
     */
    public static JSONArray getDefinedColorsByName(String styleName) {
        JSONArray colors = JSONArray.create();
        if (styleName == null || !ChartPreStyleConfig.getInstance().containsName(styleName)) {
            return colors;
        }
        List<Color> styleColors = ChartPreStyleConfig.getInstance().getColors(styleName);
        if (styleColors != null) {
            for (Color color : styleColors) {
                if (color != null) {
                    colors.put(StableUtils.javaColorToCSSColor(color));
                }
            }
        }
        return colors;
    }

    /**
     * @return the name of a position code ("left", "outside", ...), "center" for an unknown code
     */
    public static String getPositionString(int position) {
        return position >= 0 && position < POSITIONS.length ? POSITIONS[position] : POSITIONS[0];
    }

    /**
     * Older files kept series names and values as formula text without the leading "="; this
     * gives the formula text with it.
     *
     * @return the formula text, null for null
     */
    public static String string2FormulaStr(String text) {
        if (text == null || text.startsWith("=")) {
            return text;
        }
        return "=" + text;
    }
}
