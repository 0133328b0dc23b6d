package com.fr.chart.chartglyph;

/**
 * TODO-DOC
 */
public class AntiClockLineMarker extends Marker {
}
