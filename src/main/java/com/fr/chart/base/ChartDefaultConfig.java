package com.fr.chart.base;

/**
 * TODO-DOC
 */
public class ChartDefaultConfig {
    private ChartDefaultConfig() {
    }
}
