package com.fr.chart.chartglyph;

/**
 * TODO-DOC
 */
public class DiamondMarker extends Marker {
}
