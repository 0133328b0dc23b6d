package com.fr.chart.chartglyph;

/**
 * TODO-DOC
 */
public class RoundMarker extends Marker {
}
