package com.fr.base.chart.result;

/**
 * Where a chart shown on the web lives; it decides the form of the chart's id.
 */
public enum WebChartType {
    CPT_CELL_CHART, CPT_FLOAT_CHART, FORM_EC_CELL_CHART, POLY_EC_CELL_CHART
}
