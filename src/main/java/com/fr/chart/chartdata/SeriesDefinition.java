package com.fr.chart.chartdata;

/**
 * A series of report cell chart data.
 */
public class SeriesDefinition extends BaseSeriesDefinition {

    public SeriesDefinition() {
    }

    public SeriesDefinition(Object seriesName, Object value) {
        super(seriesName, value);
    }
}
