package com.fr.chart.chartglyph;

/**
 * TODO-DOC
 */
public class CircleMarker extends Marker {
}
