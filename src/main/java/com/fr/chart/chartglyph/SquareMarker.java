package com.fr.chart.chartglyph;

/**
 * TODO-DOC
 */
public class SquareMarker extends Marker {
}
