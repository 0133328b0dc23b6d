/*
 * Stand-in for the decision platform's map data service: the platform, where map data (GeoJSON
 * files and map images) is uploaded and managed, is a host outside this program and can't be had.
 * Here the map data are files of the workspace under "assets/map/<type>/", one GeoJSON file per
 * map ("World.json"), the maps of its areas in the directory of the same name ("World/China.json")
 * and the picture of an image map next to it with the same name (".png" or ".jpg").
 */
package com.fr.decision.webservice.v10.map.geojson;

/**
 * The kinds of map data, each in its own directory.
 */
public enum MapDataType {

    /**
     * Maps of places, drawn from their GeoJSON shapes.
     */
    GEOGRAPHIC("geographic"),

    /**
     * Maps drawn on a picture, with areas and points marked on it.
     */
    IMAGE("image"),

    /**
     * Maps picked by a report parameter.
     */
    PARAM("param");

    private final String stringType;

    MapDataType(String stringType) {
        this.stringType = stringType;
    }

    /**
     * @return the name of the kind's directory
     */
    public String getStringType() {
        return stringType;
    }
}
