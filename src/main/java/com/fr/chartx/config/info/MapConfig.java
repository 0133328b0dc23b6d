package com.fr.chartx.config.info;

/**
 * How a map chart is set, as reported in the chart's usage info: the kind of its GIS layer.
 */
public class MapConfig {

    private String mapGisLayer;

    public void setMapGisLayer(String mapGisLayer) {
        this.mapGisLayer = mapGisLayer;
    }
}
