package com.fr.chart.chartglyph;

/**
 * TODO-DOC
 */
public class MinusSignMarker extends Marker {
}
