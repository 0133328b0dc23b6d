package com.fr.chart.base;

/**
 * TODO-DOC
 */
public interface ChartPreStyleProvider {
}
