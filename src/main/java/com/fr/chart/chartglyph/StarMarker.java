package com.fr.chart.chartglyph;

/**
 * TODO-DOC
 */
public class StarMarker extends Marker {
}
