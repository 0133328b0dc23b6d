package com.fr.chart.chartglyph;

/**
 * Point marker: An equals sign.
 */
public class AllEqualMarker extends Marker {
}
