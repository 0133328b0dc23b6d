/*
 * Pairs a chart with the name it is listed under; equality compares both name and chart, while the
 * hash uses the name only, so equal pairs always hash alike.
 */
package com.fr.chartx.attr;

import com.fr.general.ComparatorUtils;

import java.io.Serializable;

/**
 * A chart of a collection with the name it is listed under.
 */
public class NameAndChart implements Cloneable, Serializable {

    private String name;
    private ChartProvider chart;

    public NameAndChart(String name, ChartProvider chart) {
        this.name = name;
        this.chart = chart;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public ChartProvider getChart() {
        return chart;
    }

    public void setChart(ChartProvider chart) {
        this.chart = chart;
    }

    @Override
    public boolean equals(Object obj) {
        return obj instanceof NameAndChart
                && ComparatorUtils.equals(name, ((NameAndChart) obj).name)
                && ComparatorUtils.equals(chart, ((NameAndChart) obj).chart);
    }

    @Override
    public int hashCode() {
        // Pairs with the same name but different charts share a hash yet stay unequal.
        return name == null ? 0 : name.hashCode();
    }

    @Override
    public Object clone() throws CloneNotSupportedException {
        // The chart is cloned too, so editing the copy's chart leaves the original's untouched;
        // the name string is shared, which is harmless as strings are immutable.
        NameAndChart cloned = (NameAndChart) super.clone();
        if (chart != null) {
            cloned.chart = (ChartProvider) chart.clone();
        }
        return cloned;
    }
}
