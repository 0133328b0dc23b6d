package com.fr.chart.chartglyph;

/**
 * TODO-DOC
 */
public class XMarker extends Marker {
}
