package com.fr.plugin.chart.axis.type;

/**
 * The kind of axes a plot has: none, rectangular x/y axes, a polar axis, a gauge axis or the
 * process and time axes of a gantt chart.
 */
public enum AxisPlotType {
    NONE, RECTANGLE, POLAR, GAUGE, GANTT
}
