package com.fr.chart.chartglyph;

/**
 * TODO-DOC
 */
public class NullMarker extends Marker {
}
