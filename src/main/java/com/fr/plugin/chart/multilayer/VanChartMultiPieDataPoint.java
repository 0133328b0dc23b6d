package com.fr.plugin.chart.multilayer;

import com.fr.plugin.chart.pie.VanChartPieDataPoint;

/**
 * TODO-DOC
 */
public class VanChartMultiPieDataPoint extends VanChartPieDataPoint {

    private double levelIndex;

    private Object childDataPointList;
    private Object parent;
    private VanChartMultiPiePlotGlyph root;

    public void addDataPoint(VanChartMultiPieDataPoint vanChartMultiPieDataPoint) {
        // H3-PLACEHOLDER
    }

    public Object getChildDataPointList() {
        return childDataPointList;
    }

    public boolean isLeafPoint() {
        // H3-PLACEHOLDER
        return false;
    }

    public void setChildDataPointList(Object o) {
        this.childDataPointList = o;
    }

    public void setParent(Object o) {
        this.parent = o;
    }

    public void setRoot(VanChartMultiPiePlotGlyph vanChartMultiPiePlotGlyph) {
        this.root = vanChartMultiPiePlotGlyph;
    }

    public void setLevelIndex(double d) {
        this.levelIndex = d;
    }
}
