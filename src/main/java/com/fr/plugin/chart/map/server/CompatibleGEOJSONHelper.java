package com.fr.plugin.chart.map.server;

import com.fr.decision.webservice.v10.map.geojson.bean.JSONMapper;

/**
 * TODO-DOC
 */
public class CompatibleGEOJSONHelper {
    private CompatibleGEOJSONHelper() {
    }

    public static Object completeJSONName(String s) {
        // H3-PLACEHOLDER
        return null;
    }

    public static JSONMapper getAreaGeoJSON(String s) {
        // H3-PLACEHOLDER
        return null;
    }

    public static JSONMapper getGeoJSON(String s) {
        // H3-PLACEHOLDER
        return null;
    }

    public static JSONMapper getPointGeoJSON(String s) {
        // H3-PLACEHOLDER
        return null;
    }

    public static boolean isDeprecated(String s) {
        // H3-PLACEHOLDER
        return false;
    }

    public static boolean isParamURL(String s) {
        // H3-PLACEHOLDER
        return false;
    }
}
