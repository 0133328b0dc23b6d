package com.fr.chart.chartglyph;

/**
 * TODO-DOC
 */
public class TriangleFilledMarker extends Marker {
}
