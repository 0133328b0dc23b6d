package com.fr.chart.chartdata;

/**
 * A count that can be raised in place, e.g. how often a category label was met.
 */
public class IntegerWrapper {

    private int value;

    public IntegerWrapper(int value) {
        this.value = value;
    }

    public void increase() {
        value++;
    }
}
