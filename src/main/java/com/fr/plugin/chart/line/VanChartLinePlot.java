package com.fr.plugin.chart.line;

import com.fr.plugin.chart.attr.plot.VanChartRectanglePlot;
import com.fr.plugin.chart.type.VanChartPlotType;

/**
 * The line plot family: rectangle plots whose series are drawn as lines with markers (scatter
 * and bubble plots build on it).
 */
public abstract class VanChartLinePlot extends VanChartRectanglePlot {

    public VanChartLinePlot() {
        super();
    }

    public VanChartLinePlot(VanChartPlotType type) {
        super(type);
    }
}
