package com.fr.plugin.chart.multilayer;

import com.fr.plugin.chart.glyph.VanChartPlotGlyph;

/**
 * TODO-DOC
 */
public class VanChartMultiPiePlotGlyph extends VanChartPlotGlyph {

    private boolean drill;
    private boolean light;

    public void setDrill(boolean b) {
        this.drill = b;
    }

    public void setLight(boolean b) {
        this.light = b;
    }
}
