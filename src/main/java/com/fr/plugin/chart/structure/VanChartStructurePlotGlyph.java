package com.fr.plugin.chart.structure;

import com.fr.plugin.chart.glyph.VanChartPlotGlyph;
import com.fr.plugin.chart.type.StructureType;
import java.awt.Color;

/**
 * TODO-DOC
 */
public class VanChartStructurePlotGlyph extends VanChartPlotGlyph {

    private boolean autoLinkWidth;
    private Color linkColor;
    private double linkOpacity;
    private double linkWidth;
    private StructureType structureType;

    public void setAutoLinkWidth(boolean b) {
        this.autoLinkWidth = b;
    }

    public void setLinkColor(Color color) {
        this.linkColor = color;
    }

    public void setLinkOpacity(double d) {
        this.linkOpacity = d;
    }

    public void setLinkWidth(double d) {
        this.linkWidth = d;
    }

    public void setStructureType(StructureType structureType) {
        this.structureType = structureType;
    }
}
