package com.fr.chart.chartglyph;

/**
 * TODO-DOC
 */
public class PlusSignMarker extends Marker {
}
