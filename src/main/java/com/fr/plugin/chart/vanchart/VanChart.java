/*
 * Builds the glyph of a web chart from its plot, adding a legend glyph, the title text and the
 * zoom settings, and keeps the zoom through XML, equality and cloning. createGlyph wires the plot
 * glyph and the legend glyph into one VanChartGlyph, which later writes the browser options.
 * createAttributeConfig adds the plot's attribute settings beside the inherited config.
 */
package com.fr.plugin.chart.vanchart;

import com.fr.base.chart.chartdata.ChartData;
import com.fr.chart.ChartWebPara;
import com.fr.chart.chartattr.Chart;
import com.fr.chart.chartattr.Plot;
import com.fr.chart.chartglyph.ChartGlyph;
import com.fr.general.ComparatorUtils;
import com.fr.json.JSONObject;
import com.fr.plugin.chart.attr.plot.VanChartPlot;
import com.fr.plugin.chart.base.VanChartZoom;
import com.fr.plugin.chart.glyph.VanChartPlotGlyph;
import com.fr.stable.xml.XMLPrintWriter;
import com.fr.stable.xml.XMLableReader;

/**
 * A web chart: a chart whose plot is a {@link VanChartPlot} and which the browser draws from the
 * options its glyph writes. It adds the zoom settings.
 */
public class VanChart extends Chart {

    /**
     * Holds an instance by default; it is written only when non-null and is copied deeply on
     * clone.
     */
    private VanChartZoom vanChartZoom = new VanChartZoom();

    public VanChart() {
    }

    /**
     * A web plot supplies the default title, while other plots keep whatever the inherited
     * constructor set.
     */
    public VanChart(Plot plot) {
        super(plot);
        if (plot instanceof VanChartPlot) {
            setTitle(((VanChartPlot) plot).getDefaultTitle());
        }
    }

    public void setVanChartZoom(VanChartZoom vanChartZoom) {
        this.vanChartZoom = vanChartZoom;
    }

    @Override
    protected ChartData defaultChartData() {
        // Plots that are not web plots have no default data here and get null.
        return getPlot() instanceof VanChartPlot ? ((VanChartPlot) getPlot()).defaultChartData() : null;
    }

    @Override
    public ChartGlyph createGlyph(ChartData data) {
        VanChartGlyph glyph = new VanChartGlyph();
        glyph.setVanChartZoom(vanChartZoom);
        glyph.setChartWebPara(getChartWebPara());
        if (getPlot() != null) {
            // Once a plot is set it must be a VanChartPlot, and its glyph a VanChartPlotGlyph, or
            // these casts throw ClassCastException.
            VanChartPlot plot = (VanChartPlot) getPlot();
            VanChartPlotGlyph plotGlyph = (VanChartPlotGlyph) plot.createPlotGlyph(data);
            glyph.setPlotGlyph(plotGlyph);
            // A legend glyph is made only when the plot glyph exists and the plot supports a
            // legend; otherwise the chart glyph has none.
            if (plotGlyph != null && plot.isSupportLegend()) {
                glyph.setLegendGlyph(plot.createLegendGlyph(plotGlyph));
            }
        }
        // The title text is copied only when the title exists, is visible and has text.
        if (getTitle() != null && getTitle().isTitleVisible() && getTitle().getTextObject() != null) {
            glyph.setTitle(getTitle().getTextObject().toString());
        }
        return glyph;
    }

    /**
     * The options of the chart, with the plot's attribute config under "attrConfig".
     */
    @Override
    public JSONObject createAttributeConfig(ChartWebPara para) {
        JSONObject config = super.createAttributeConfig(para);
        // The plot fills an empty object, which is then stored under attrConfig; charts with other
        // plots return the inherited config unchanged.
        if (getPlot() instanceof VanChartPlot) {
            JSONObject attrConfig = JSONObject.create();
            ((VanChartPlot) getPlot()).addAttributeConfig(attrConfig, para, null);
            config.put("attrConfig", attrConfig);
        }
        return config;
    }

    @Override
    public void readXML(XMLableReader reader) {
        super.readXML(reader);
        // Only a child tag named with the zoom's XML tag replaces the zoom, and other tags go to
        // the inherited reader alone.
        if (reader.isChildNode() && VanChartZoom.XML_TAG.equals(reader.getTagName())) {
            vanChartZoom = (VanChartZoom) reader.readXMLObject(new VanChartZoom());
        }
    }

    @Override
    public void writeXML(XMLPrintWriter writer) {
        super.writeXML(writer);
        if (vanChartZoom != null) {
            vanChartZoom.writeXML(writer);
        }
    }

    @Override
    public boolean equals(Object obj) {
        return super.equals(obj) && ComparatorUtils.equals(vanChartZoom, ((VanChart) obj).vanChartZoom);
    }

    @Override
    public int hashCode() {
        return super.hashCode();
    }

    @Override
    public Object clone() throws CloneNotSupportedException {
        VanChart cloned = (VanChart) super.clone();
        // The zoom is cloned so the copy and the original don't share it; otherwise an edit to one
        // would show in the other.
        if (vanChartZoom != null) {
            cloned.vanChartZoom = (VanChartZoom) vanChartZoom.clone();
        }
        return cloned;
    }
}
