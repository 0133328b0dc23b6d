package com.fr.plugin.chart.type;

/**
 * Which value of a chart point (or data row) a condition compares.
 */
public enum ConditionKeyType {
    CATEGORY, SERIES_NAME, SERIES_INDEX, VALUE, X, Y, SIZE,
    NODEID, PARENTID, NODENAME, SERIESNAME
}
