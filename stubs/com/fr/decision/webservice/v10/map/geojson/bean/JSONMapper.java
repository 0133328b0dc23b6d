/*
 * Stand-in for the decision platform's map data service: the platform, where map data (GeoJSON
 * files and map images) is uploaded and managed, is a host outside this program and can't be had.
 * Here the map data are files of the workspace under "assets/map/<type>/", one GeoJSON file per
 * map ("World.json"), the maps of its areas in the directory of the same name ("World/China.json")
 * and the picture of an image map next to it with the same name (".png" or ".jpg").
 */
package com.fr.decision.webservice.v10.map.geojson.bean;

import java.util.LinkedHashSet;
import java.util.Set;

/**
 * A map read from its GeoJSON file: its path, the names of its areas (or points) and, for an
 * image map, the id its picture is kept under.
 */
public class JSONMapper {

    private final String path;

    private final Set<String> areaNames;

    private final String embID;

    /**
     * @param path      the path of the GeoJSON file
     * @param areaNames the "name" properties of its features, in file order
     * @param embID     the attachment id of the map's picture, or null
     */
    public JSONMapper(String path, Set<String> areaNames, String embID) {
        this.path = path;
        this.areaNames = areaNames;
        this.embID = embID;
    }

    public String getPath() {
        return path;
    }

    /**
     * @return the names of the map's areas (or points), in file order
     */
    public Set<String> calculateAreaNames() {
        return new LinkedHashSet<String>(areaNames);
    }

    /**
     * @return the attachment id of the map's picture, or null when it has none
     */
    public String getEmbID() {
        return embID;
    }
}
