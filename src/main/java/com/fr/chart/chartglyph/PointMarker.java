package com.fr.chart.chartglyph;

/**
 * TODO-DOC
 */
public class PointMarker extends Marker {
}
