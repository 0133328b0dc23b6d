package com.fr.chart.chartattr;

import com.fr.base.chart.chartdata.ChartData;
import com.fr.chart.chartglyph.PlotGlyph;
import com.fr.stable.xml.XMLPrintWriter;
import com.fr.stable.xml.XMLableReader;

/**
 * The plot of a plugin chart ({@link Charts}): it only carries the chart's id, as the plugin
 * chart builds its own config and has no plot glyph.
 */
public class ChartsPlot extends Plot {

    private String plotID;

    @Override
    public String getPlotID() {
        return plotID;
    }

    public void setPlotID(String plotID) {
        this.plotID = plotID;
    }

    /**
     * A plugin chart draws itself, so there is no plot glyph.
     */
    @Override
    public PlotGlyph createPlotGlyph(ChartData data) {
        return null;
    }

    @Override
    public void readXML(XMLableReader reader) {
        if (reader.isChildNode() && "ChartsPlot".equals(reader.getTagName())) {
            plotID = reader.getAttrAsString("id", null);
        }
    }

    @Override
    public void writeXML(XMLPrintWriter writer) {
        writer.startTAG("ChartsPlot");
        if (plotID != null) {
            writer.attr("id", plotID);
        }
        writer.end();
    }
}
