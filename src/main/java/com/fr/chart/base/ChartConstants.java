package com.fr.chart.base;

/**
 * TODO-DOC
 */
public class ChartConstants {
    private ChartConstants() {
    }
}
