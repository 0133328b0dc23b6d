package com.fr.chart.chartdata;

/**
 * A series as older files stored it, in a "SeriesList" of "SeriesEntry" elements; it is read,
 * used and written again as a series definition.
 */
public class SeriesEntry extends SeriesDefinition {
}
