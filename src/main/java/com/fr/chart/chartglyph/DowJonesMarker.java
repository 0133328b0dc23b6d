package com.fr.chart.chartglyph;

/**
 * TODO-DOC
 */
public class DowJonesMarker extends Marker {
}
