/*
 * Stand-in for the decision platform's map data service: the platform, where map data (GeoJSON
 * files and map images) is uploaded and managed, is a host outside this program and can't be had.
 * Here the map data are files of the workspace under "assets/map/<type>/", one GeoJSON file per
 * map ("World.json"), the maps of its areas in the directory of the same name ("World/China.json")
 * and the picture of an image map next to it with the same name (".png" or ".jpg").
 */
package com.fr.decision.webservice.v10.map.geojson.helper;

import com.fr.decision.webservice.v10.map.geojson.MapDataType;

/**
 * Paths of map data.
 */
public class GEOJSONUtils {

    /**
     * The directory of all map data, in the workspace.
     */
    private static final String MAP_ROOT = "assets/map";

    private static final String JSON_SUFFIX = ".json";

    private GEOJSONUtils() {
    }

    /**
     * @return the directory of the kind of map data: "assets/map/geographic"
     */
    public static String getMapDataTypePath(MapDataType type) {
        return MAP_ROOT + "/" + type.getStringType();
    }

    /**
     * @return whether the path is of a GeoJSON file
     */
    public static boolean endWithGEOJSON(String path) {
        return path != null && path.endsWith(JSON_SUFFIX);
    }

    /**
     * @return the URL of the map's GeoJSON file; a map keeps its areas and points in one file, so
     * the URL is the path itself
     */
    public static String getJSONURLExcludeAreaPoint(String path) {
        return path;
    }

    /**
     * @return the directory holding the maps of the areas of the map: the path without ".json"
     */
    public static String getDirURLWithJSONURL(String jsonURL) {
        return endWithGEOJSON(jsonURL) ? jsonURL.substring(0, jsonURL.length() - JSON_SUFFIX.length()) : jsonURL;
    }

    /**
     * @return the last name of the path, without ".json": "China" for ".../World/China.json"
     */
    public static String getNameWithJSONURL(String url) {
        if (url == null) {
            return null;
        }
        String path = url.endsWith("/") ? url.substring(0, url.length() - 1) : url;
        return getDirURLWithJSONURL(path.substring(path.lastIndexOf('/') + 1));
    }

    /**
     * @return whether the URL is of an image map
     */
    public static boolean isImage(String url) {
        return url != null && url.startsWith(getMapDataTypePath(MapDataType.IMAGE) + "/");
    }
}
