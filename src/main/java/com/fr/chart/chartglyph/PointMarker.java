package com.fr.chart.chartglyph;

/**
 * Point marker: A small dot.
 */
public class PointMarker extends Marker {
}
