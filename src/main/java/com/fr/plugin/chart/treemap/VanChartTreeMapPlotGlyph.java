package com.fr.plugin.chart.treemap;

import com.fr.plugin.chart.glyph.VanChartPlotGlyph;

/**
 * The glyph of a tree map: nested rectangles, one for each node of the data tree, sized by value.
 */
public class VanChartTreeMapPlotGlyph extends VanChartPlotGlyph {

    @Override
    public String getChartType() {
        return "treeMap";
    }

    @Override
    public boolean isTreeSeries() {
        return true;
    }
}
