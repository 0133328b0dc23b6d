/*
 * Marks a structure chart as a tree series and adds its layout and link style to the plot options
 * sent to the browser. The setters only store values, which take effect when getPlotOptionsJSON
 * writes them.
 */
package com.fr.plugin.chart.structure;

import com.fr.chart.ChartWebPara;
import com.fr.json.JSONException;
import com.fr.json.JSONObject;
import com.fr.plugin.chart.VanChartAttrHelper;
import com.fr.plugin.chart.glyph.VanChartPlotGlyph;
import com.fr.plugin.chart.type.StructureType;
import com.fr.stable.web.Repository;

import java.awt.Color;

/**
 * The glyph of a structure chart: a tree of nodes joined by links, laid out vertically,
 * horizontally or radially.
 */
public class VanChartStructurePlotGlyph extends VanChartPlotGlyph {

    private boolean autoLinkWidth;
    private Color linkColor;
    private double linkOpacity;
    private double linkWidth;
    /**
     * Vertical unless set.
     */
    private StructureType structureType = StructureType.VERTICAL;

    public void setAutoLinkWidth(boolean autoLinkWidth) {
        this.autoLinkWidth = autoLinkWidth;
    }

    public void setLinkColor(Color linkColor) {
        this.linkColor = linkColor;
    }

    public void setLinkOpacity(double linkOpacity) {
        this.linkOpacity = linkOpacity;
    }

    public void setLinkWidth(double linkWidth) {
        this.linkWidth = linkWidth;
    }

    public void setStructureType(StructureType structureType) {
        this.structureType = structureType;
    }

    @Override
    public String getChartType() {
        return "structure";
    }

    @Override
    public boolean isTreeSeries() {
        return true;
    }

    /**
     * Adds the layout and the links' style: colour, opacity and width (an automatic width lets
     * the browser size links by their values).
     */
    @Override
    public JSONObject getPlotOptionsJSON(Repository repository, boolean isMobile, ChartWebPara webPara) throws JSONException {
        JSONObject options = super.getPlotOptionsJSON(repository, isMobile, webPara);
        // For example RADIAL gives "layout": "radial", and a null type falls back to the vertical
        // name.
        options.put("layout", structureType == null ? StructureType.VERTICAL.getType() : structureType.getType());
        // The colour goes out as the string the helper makes from it, and the opacity goes out as
        // stored.
        JSONObject link = JSONObject.create()
                .put("color", VanChartAttrHelper.getStringColor(linkColor))
                .put("opacity", linkOpacity);
        // With an automatic width the stored linkWidth is ignored and "auto" is sent; otherwise
        // the number, say 2.0, goes out as is.
        if (autoLinkWidth) {
            link.put("width", "auto");
        } else {
            link.put("width", linkWidth);
        }
        options.put("link", link);
        return options;
    }
}
