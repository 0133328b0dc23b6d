package com.fr.plugin.chart.map.server;

import com.fr.decision.webservice.v10.map.geojson.MapDataType;
import com.fr.decision.webservice.v10.map.geojson.bean.JSONMapper;
import com.fr.decision.webservice.v10.map.geojson.helper.GEOJSONHelper;
import com.fr.decision.webservice.v10.map.geojson.helper.GEOJSONUtils;

/**
 * The chart side's access to map data: reads maps through the map data service and answers
 * questions about map URLs.
 */
public class CompatibleGEOJSONHelper {

    private static final String JSON_SUFFIX = ".json";

    private CompatibleGEOJSONHelper() {
    }

    /**
     * @return the URL with ".json" appended when it does not end with it already, null for null
     */
    public static String completeJSONName(String url) {
        if (url == null || url.endsWith(JSON_SUFFIX)) {
            return url;
        }
        return url + JSON_SUFFIX;
    }

    /**
     * @return the map with its areas, or null when there is no such map
     */
    public static JSONMapper getAreaGeoJSON(String url) {
        return GEOJSONHelper.getInstance().getAreaGeoJSON(url);
    }

    /**
     * @return the map with all its features, or null when there is no such map
     */
    public static JSONMapper getGeoJSON(String url) {
        return GEOJSONHelper.getInstance().getGeoJSON(url);
    }

    /**
     * @return the map with its points, or null when there is no such map
     */
    public static JSONMapper getPointGeoJSON(String url) {
        return GEOJSONHelper.getInstance().getPointGeoJSON(url);
    }

    /**
     * A map URL is deprecated when it names a GeoJSON file that is no longer there. An empty URL
     * (a map on a GIS layer only) and a parameter URL (resolved at calculation) are not.
     *
     * @return whether the map of the URL can no longer be drawn
     */
    public static boolean isDeprecated(String url) {
        if (url == null || url.isEmpty() || isParamURL(url)) {
            return false;
        }
        return getGeoJSON(completeJSONName(url)) == null;
    }

    /**
     * @return whether the URL is of a map picked by a report parameter ("assets/map/param/name")
     */
    public static boolean isParamURL(String url) {
        return url != null && url.startsWith(GEOJSONUtils.getMapDataTypePath(MapDataType.PARAM) + "/");
    }
}
