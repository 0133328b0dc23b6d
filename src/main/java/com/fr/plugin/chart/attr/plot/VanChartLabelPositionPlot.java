package com.fr.plugin.chart.attr.plot;

/**
 * A plot whose labels can be placed inside or outside its shapes (funnel, gantt, structure).
 */
public interface VanChartLabelPositionPlot {
}
