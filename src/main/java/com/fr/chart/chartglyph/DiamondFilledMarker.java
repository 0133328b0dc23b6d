package com.fr.chart.chartglyph;

/**
 * TODO-DOC
 */
public class DiamondFilledMarker extends Marker {
}
