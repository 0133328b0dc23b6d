package com.fr.chart.chartglyph;

/**
 * TODO-DOC
 */
public class TriangleMarker extends Marker {
}
