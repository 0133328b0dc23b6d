/*
 * Stores a legend's form (ordinary, gradual or sections) alongside the inherited legend settings,
 * and carries it into JSON, XML and the legend glyph. The form and the two optional legend strings
 * are read from and written to one RangeLegend child tag, so writing and then reading gives back
 * the same three values. The browser receives the form as a lower-case name.
 */
package com.fr.plugin.chart.range;

import com.fr.chart.chartglyph.PlotGlyph;
import com.fr.general.ComparatorUtils;
import com.fr.json.JSONException;
import com.fr.json.JSONObject;
import com.fr.plugin.chart.attr.VanChartLegend;
import com.fr.plugin.chart.glyph.VanChartLegendGlyph;
import com.fr.plugin.chart.type.LegendType;
import com.fr.stable.xml.XMLPrintWriter;
import com.fr.stable.xml.XMLableReader;
import com.fr.base.background.ColorBackground;

/**
 * A legend that, besides the ordinary one-entry-per-series form, can show value ranges: as a
 * gradual color scale or as sections.
 */
public class VanChartRangeLegend extends VanChartLegend {

    private ColorBackground background;

    /**
     * Ordinary unless set, so a legend read from XML that has no RangeLegend tag keeps the plain
     * per-series form.
     */
    private LegendType legendType = LegendType.ORDINARY;
    private String gradualLegend;
    private String sectionLegend;
    private float alpha = 1;
    private int roundRadius;
    private boolean shadow;

    public LegendType getLegendType() {
        return legendType;
    }

    public void setLegendType(LegendType legendType) {
        this.legendType = legendType;
    }

    public String getGradualLegend() {
        return gradualLegend;
    }

    public void setGradualLegend(String gradualLegend) {
        this.gradualLegend = gradualLegend;
    }

    public String getSectionLegend() {
        return sectionLegend;
    }

    public void setSectionLegend(String sectionLegend) {
        this.sectionLegend = sectionLegend;
    }

    public void setAlpha(float alpha) {
        this.alpha = alpha;
    }

    public void setRoundRadius(int roundRadius) {
        this.roundRadius = roundRadius;
    }

    public void setShadow(boolean shadow) {
        this.shadow = shadow;
    }

    @Override
    public VanChartLegendGlyph createLegendGlyph(PlotGlyph plotGlyph) {
        // The glyph gets the form as it is at creation, so setting a new type on this legend
        // afterwards does not change a glyph that already exists.
        VanChartRangeLegendGlyph glyph = new VanChartRangeLegendGlyph(legendType);
        glyph.setLegend(this);
        return glyph;
    }

    @Override
    public JSONObject toJSONObject() throws JSONException {
        // For example GRADUAL is sent as "gradual".
        return super.toJSONObject().put("legendType", legendType.name().toLowerCase());
    }

    @Override
    public void readXML(XMLableReader reader) {
        super.readXML(reader);
        // Each child tag first goes to the inherited reader, and only a RangeLegend tag then sets
        // the three fields here.
        if (reader.isChildNode() && "RangeLegend".equals(reader.getTagName())) {
            // A missing type attribute falls back to ORDINARY's name, and a name that matches no
            // constant makes valueOf throw IllegalArgumentException.
            legendType = LegendType.valueOf(reader.getAttrAsString("type", LegendType.ORDINARY.name()));
            gradualLegend = reader.getAttrAsString("gradual", null);
            sectionLegend = reader.getAttrAsString("section", null);
        }
    }

    @Override
    public void writeXML(XMLPrintWriter writer) {
        super.writeXML(writer);
        writer.startTAG("RangeLegend").attr("type", legendType.name());
        // Null strings are left out rather than written, and readXML turns a missing attribute
        // back into null.
        if (gradualLegend != null) {
            writer.attr("gradual", gradualLegend);
        }
        if (sectionLegend != null) {
            writer.attr("section", sectionLegend);
        }
        writer.end();
    }

    @Override
    public boolean equals(Object obj) {
        // The form is compared by identity, which is exact for enum constants, and the two strings
        // are compared null-safely.
        return super.equals(obj) && legendType == ((VanChartRangeLegend) obj).legendType
                && ComparatorUtils.equals(gradualLegend, ((VanChartRangeLegend) obj).gradualLegend)
                && ComparatorUtils.equals(sectionLegend, ((VanChartRangeLegend) obj).sectionLegend);
    }

    @Override
    public int hashCode() {
        return super.hashCode();
    }

    public void setBackground(ColorBackground colorBackground) {
        this.background = colorBackground;
    }
}
