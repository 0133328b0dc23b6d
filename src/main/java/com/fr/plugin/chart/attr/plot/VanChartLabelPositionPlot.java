package com.fr.plugin.chart.attr.plot;

/**
 * TODO-DOC
 */
public interface VanChartLabelPositionPlot {
}
