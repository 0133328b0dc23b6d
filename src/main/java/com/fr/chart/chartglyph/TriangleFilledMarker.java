package com.fr.chart.chartglyph;

/**
 * Point marker: A filled triangle.
 */
public class TriangleFilledMarker extends Marker {
}
