package com.fr.chart.chartglyph;

/**
 * TODO-DOC
 */
public class CircleFilledMarker extends Marker {
}
