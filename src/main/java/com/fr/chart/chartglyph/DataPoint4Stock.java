package com.fr.chart.chartglyph;

/**
 * A point of a stock chart, with several values (open, high, low, close, volume).
 */
public class DataPoint4Stock extends DataPoint {

    private double[] stockValues = new double[0];

    public double[] getStockValues() {
        return stockValues;
    }
}
