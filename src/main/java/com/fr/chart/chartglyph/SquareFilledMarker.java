package com.fr.chart.chartglyph;

/**
 * TODO-DOC
 */
public class SquareFilledMarker extends Marker {
}
