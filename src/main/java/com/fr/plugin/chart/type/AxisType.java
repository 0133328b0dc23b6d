package com.fr.plugin.chart.type;

/**
 * The kind of an axis: categories, values or times.
 */
public enum AxisType {
    AXIS_CATEGORY, AXIS_VALUE, AXIS_TIME
}
