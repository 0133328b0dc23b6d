package com.fr.chart.chartglyph;

/**
 * TODO-DOC
 */
public class AllEqualMarker extends Marker {
}
