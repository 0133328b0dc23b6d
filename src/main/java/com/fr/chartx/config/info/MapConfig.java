package com.fr.chartx.config.info;

/**
 * TODO-DOC
 */
public class MapConfig {

    private String mapGisLayer;

    public void setMapGisLayer(String s) {
        this.mapGisLayer = s;
    }
}
