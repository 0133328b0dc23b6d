package com.fr.chart.chartglyph;

/**
 * TODO-DOC
 */
public class CrossMarker extends Marker {
}
