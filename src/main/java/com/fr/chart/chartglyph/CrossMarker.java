package com.fr.chart.chartglyph;

/**
 * Point marker: A cross.
 */
public class CrossMarker extends Marker {
}
