package com.fr.plugin.chart.type;

/**
 * The sub type of a plot: plain, stacked, stacked by percent, or custom.
 */
public enum VanChartPlotType {
    NORMAL, STACK, STACK_BY_PERCENT, CUSTOM
}
