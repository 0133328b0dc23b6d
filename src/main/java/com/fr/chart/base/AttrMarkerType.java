package com.fr.chart.base;

import com.fr.plugin.chart.marker.type.MarkerType;

/**
 * Names of series marker shapes as the browser knows them.
 */
public class AttrMarkerType {

    private AttrMarkerType() {
    }

    /**
     * @param type the marker type name (e.g. "RoundFilledMarker")
     * @return the browser's symbol name of that marker (e.g. "circle")
     */
    public static String getMarkerType(String type) {
        return MarkerType.parse(type).name().substring("MARKER_".length()).toLowerCase();
    }
}
