package com.fr.base;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * A background map layer of the GIS maps: a tile server (URL template with {x}, {y}, {z}) or a
 * WMS server with its layers (each shown or not), and the attribution text.
 */
public class MapTileLayer {

    public static final String TILE_LAYER = "tile";

    private String type;

    private String url;

    private String attribution;

    private final Map<String, Boolean> wmsLayers = new LinkedHashMap<String, Boolean>();

    public String getType() {
        return type;
    }

    public String getUrl() {
        return url;
    }

    public String getAttribution() {
        return attribution;
    }

    /**
     * The WMS layers by name, each with whether it is shown.
     */
    public Map<String, Boolean> getWMSLayers() {
        return wmsLayers;
    }
}
