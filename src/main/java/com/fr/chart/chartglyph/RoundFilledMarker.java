package com.fr.chart.chartglyph;

/**
 * TODO-DOC
 */
public class RoundFilledMarker extends Marker {
}
