package com.fr.plugin.chart;

import com.fr.chart.base.AttrMarkerType;
import com.fr.decision.webservice.v10.map.geojson.helper.GEOJSONUtils;
import com.fr.json.JSONArray;
import com.fr.json.JSONException;
import com.fr.json.JSONObject;
import com.fr.log.FineLoggerFactory;
import com.fr.plugin.chart.base.AttrTooltipContent;
import com.fr.plugin.chart.base.format.AttrTooltipFormat;
import com.fr.plugin.chart.glyph.VanChartDataPoint;
import com.fr.plugin.chart.marker.type.MarkerType;
import com.fr.stable.StableUtils;
import com.fr.stable.web.Repository;
import com.fr.workspace.WorkContext;

import java.awt.Color;
import java.io.File;
import java.io.IOException;
import java.math.BigDecimal;
import java.math.MathContext;
import java.math.RoundingMode;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.text.Format;

/**
 * Small conversions shared by the chart types when they write their JSON.
 */
public class VanChartAttrHelper {

    private VanChartAttrHelper() {
    }

    /**
     * @param lineStyle a line width; 0 or less is no line
     * @return the browser's name of the line: "none" or "solid"
     */
    public static String getAxisLineStyle(int lineStyle) {
        return lineStyle <= 0 ? "none" : "solid";
    }

    /**
     * @return the config of a part that is switched off: {"enabled": false}
     */
    public static JSONObject getDisabledJSON() {
        return JSONObject.create().put("enabled", false);
    }

    /**
     * @return the colour as a CSS colour ("rgb(r,g,b)" or "rgba(r,g,b,a)"), "" for null
     */
    public static String getStringColor(Color color) {
        if (color == null) {
            return "";
        }
        return StableUtils.javaColorToCSSColor(color);
    }

    /**
     * Rounds a value to a round number of its own size: its first digit, times its power of ten.
     * 1234 gives 1000 down and 2000 up; -1234 gives -2000 down and -1000 up.
     *
     * @param value the value
     * @param up    true to round up, false to round down
     * @return the rounded value; 0 stays 0
     */
    public static double roundValue(double value, boolean up) {
        if (value == 0 || Double.isNaN(value) || Double.isInfinite(value)) {
            return value;
        }
        return BigDecimal.valueOf(value)
                .round(new MathContext(1, up ? RoundingMode.CEILING : RoundingMode.FLOOR))
                .doubleValue();
    }

    /**
     * @return [longitude, latitude], the order the browser's maps take
     */
    public static JSONArray getLonLatArray(double longitude, double latitude) {
        return JSONArray.create().put(longitude).put(latitude);
    }

    /**
     * The fixed text of a map label: the shown items (area name, series name, value) joined by a
     * space, each in its own format when it has one.
     *
     * @return the text, "" when nothing is shown
     */
    public static String getMapLabelText(AttrTooltipContent content, VanChartDataPoint point) {
        if (content == null || point == null) {
            return "";
        }
        StringBuilder text = new StringBuilder();
        append(text, content.getCategoryFormat(), point.getCategoryName());
        append(text, content.getSeriesFormat(), point.getSeriesName());
        Object value = point.getMapValue();
        append(text, content.getValueFormat(), value == null ? point.getValue() : value);
        return text.toString();
    }

    private static void append(StringBuilder text, AttrTooltipFormat format, Object value) {
        if (format == null || !format.isEnable() || value == null) {
            return;
        }
        Format javaFormat = format.getFormat();
        String str;
        try {
            str = javaFormat == null ? String.valueOf(value) : javaFormat.format(value);
        } catch (IllegalArgumentException e) {
            str = String.valueOf(value);
        }
        if (text.length() > 0) {
            text.append(' ');
        }
        text.append(str);
    }

    /**
     * @return the browser's symbol name of the marker, null for null
     */
    public static String getMarkerType(MarkerType markerType) {
        return markerType == null ? null : AttrMarkerType.getMarkerType(markerType.getType());
    }

    /**
     * The map of a plot for the browser: its URL and name and, when its file is in the workspace,
     * the GeoJSON itself, so the page needs no further request.
     *
     * @param url        the workspace path of the GeoJSON file
     * @param repository the request (unused: the data go inline)
     * @return the map config, never null
     */
    public static JSONObject getGEOJSONObject(String url, Repository repository) {
        JSONObject geo = JSONObject.create();
        if (url == null || url.isEmpty()) {
            return geo;
        }
        geo.put("url", url);
        geo.put("name", GEOJSONUtils.getNameWithJSONURL(url));
        File file = new File(WorkContext.getCurrent().getPath(), url);
        if (file.isFile()) {
            try {
                geo.put("data", new JSONObject(new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8)));
            } catch (IOException | JSONException e) {
                FineLoggerFactory.getLogger().error(e.getMessage(), e);
            }
        }
        return geo;
    }
}
