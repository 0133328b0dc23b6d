package com.fr.chart.base;

/**
 * A part of a chart (label, fill) whose look can follow the predefined chart style of the
 * workbook.
 */
public interface ChartPreStyleProvider {
}
