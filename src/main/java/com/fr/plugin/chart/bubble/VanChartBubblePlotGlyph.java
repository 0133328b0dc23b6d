package com.fr.plugin.chart.bubble;

import com.fr.plugin.chart.scatter.VanChartScatterPlotGlyph;

/**
 * TODO-DOC
 */
public class VanChartBubblePlotGlyph extends VanChartScatterPlotGlyph {

    private boolean forceBubble;

    public void setForceBubble(boolean b) {
        this.forceBubble = b;
    }
}
