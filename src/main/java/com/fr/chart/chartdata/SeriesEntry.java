package com.fr.chart.chartdata;

/**
 * TODO-DOC
 */
public class SeriesEntry extends SeriesDefinition {
}
