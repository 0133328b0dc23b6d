package com.fr.chartx;

import com.fr.chart.chartattr.Chart;

/**
 * Stands in for a chart whose class could not be loaded when a template was read, so the rest
 * of the collection still loads; it has no plot and shows nothing.
 */
public class NotFoundChart extends Chart {
}
