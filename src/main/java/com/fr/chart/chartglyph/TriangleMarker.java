package com.fr.chart.chartglyph;

/**
 * Point marker: A hollow triangle.
 */
public class TriangleMarker extends Marker {
}
