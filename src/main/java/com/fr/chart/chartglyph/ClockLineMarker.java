package com.fr.chart.chartglyph;

/**
 * TODO-DOC
 */
public class ClockLineMarker extends Marker {
}
