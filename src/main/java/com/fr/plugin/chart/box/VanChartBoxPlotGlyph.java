/*
 * Builds the web plot options for a box-plot chart by adding to the rectangle glyph's options the
 * detailed flag, the normal and outlier marker settings when detailed, and labels for count,
 * outlier and the five summary values. The default border and tooltip are looked up in the
 * condition collection's default attributes on first request and kept in fields, so later calls
 * reuse them unless a setter replaced them.
 */
package com.fr.plugin.chart.box;

import com.fr.chart.ChartWebPara;
import com.fr.chart.base.AttrBorder;
import com.fr.general.Inter;
import com.fr.intelli.record.Focus;
import com.fr.intelli.record.Original;
import com.fr.json.JSONException;
import com.fr.json.JSONObject;
import com.fr.plugin.chart.base.AttrBorderWithWidth;
import com.fr.plugin.chart.base.AttrTooltip;
import com.fr.plugin.chart.base.VanChartAttrMarker;
import com.fr.plugin.chart.box.attr.AttrBoxTooltip;
import com.fr.plugin.chart.glyph.VanChartRectanglePlotGlyph;
import com.fr.stable.StableUtils;
import com.fr.stable.web.Repository;

import java.awt.Color;

public class VanChartBoxPlotGlyph extends VanChartRectanglePlotGlyph {

    private boolean detailed;
    /**
     * The five summary labels start as localized text and are written to the options unchanged
     * unless a setter replaces them.
     */
    private String maxLabel = Inter.getLocText("Fine-Engine_Chart_Data_Max");
    private String q3Label = Inter.getLocText("Fine-Engine_Chart_Data_Q3");
    private String medianLabel = Inter.getLocText("Fine-Engine_Chart_Data_Median");
    private String q1Label = Inter.getLocText("Fine-Engine_Chart_Data_Q1");
    private String minLabel = Inter.getLocText("Fine-Engine_Chart_Data_Min");
    private AttrBorderWithWidth defaultBorderWithWidth;
    private VanChartAttrMarker normalValueMarker;
    private VanChartAttrMarker outlierValueMarker;

    public boolean isDetailed() {
        return detailed;
    }

    public void setDetailed(boolean detailed) {
        this.detailed = detailed;
    }

    public void setMaxLabel(String maxLabel) {
        this.maxLabel = maxLabel;
    }

    public void setQ3Label(String q3Label) {
        this.q3Label = q3Label;
    }

    public void setMedianLabel(String medianLabel) {
        this.medianLabel = medianLabel;
    }

    public void setQ1Label(String q1Label) {
        this.q1Label = q1Label;
    }

    public void setMinLabel(String minLabel) {
        this.minLabel = minLabel;
    }

    public void setDefaultBorderWithWidth(AttrBorderWithWidth defaultBorderWithWidth) {
        this.defaultBorderWithWidth = defaultBorderWithWidth;
    }

    public void setNormalValueMarker(VanChartAttrMarker normalValueMarker) {
        this.normalValueMarker = normalValueMarker;
    }

    public void setOutlierValueMarker(VanChartAttrMarker outlierValueMarker) {
        this.outlierValueMarker = outlierValueMarker;
    }

    /**
     * When detailed is true, both markers must have been set beforehand, because they are
     * serialized without a null check.
     */
    @Override
    public JSONObject getPlotOptionsJSON(Repository data, boolean isExport, ChartWebPara chartWebPara) throws JSONException {
        JSONObject op = super.getPlotOptionsJSON(data, isExport, chartWebPara);

        addAlphaJSON(op);
        op.put("isDetailed", detailed);
        if (detailed) {
            op.put("normalMarker", normalValueMarker.toJSONObject(data,chartWebPara));
            op.put("outlierMarker", outlierValueMarker.toJSONObject(data,chartWebPara));
        }
        // The count and outlier labels are always taken from localized text; unlike the five
        // summary labels, no setter changes them.
        op.put("numberLabel", Inter.getLocText("Fine-Engine_Chart_Data_Number"));
        op.put("outlierLabel", Inter.getLocText("Fine-Engine_Chart_Data_Outlier"));
        op.put("maxLabel", maxLabel);
        op.put("q3Label", q3Label);
        op.put("medianLabel", medianLabel);
        op.put("q1Label", q1Label);
        op.put("minLabel", minLabel);
        return op;
    }

    /**
     * Looks up the AttrBorderWithWidth only while the field is null, so a value given through the
     * setter wins; if the lookup finds nothing, it is tried again on the next call.
     */
    @Override
    protected AttrBorder getDefaultAttrBorder() {
        if (defaultBorderWithWidth == null) {
            defaultBorderWithWidth = this.getConditionCollection().getDefaultAttr().getExisted(AttrBorderWithWidth.class);
        }
        return defaultBorderWithWidth;
    }

    /**
     * Any non-null border must be an AttrBorderWithWidth, since it is cast without a check. A null
     * border yields borderWidth 0 and no colour, and a null colour leaves borderColor out.
     */
    @Override
    protected void addBorderJSON(JSONObject op, AttrBorder attrBorder) throws JSONException {
        if (attrBorder != null) {
            AttrBorderWithWidth attrBorderWithWidth = (AttrBorderWithWidth) attrBorder;
            op.put("borderWidth", attrBorderWithWidth.getLineWidth());
            Color borderColor = attrBorderWithWidth.getBorderColor();
            if (borderColor != null) {
                // The colour is converted to a CSS colour string for the web client.
                op.put("borderColor", StableUtils.javaColorToCSSColor(borderColor));
            }
        } else {
            op.put("borderWidth", 0);
        }
    }

    /**
     * Caches the AttrBoxTooltip from the default attributes in the inherited field on first use,
     * so later calls return that same object.
     */
    @Override
    protected AttrTooltip getDefaultAttrTooltip() {
        if (defaultAttrTooltip == null) {
            defaultAttrTooltip = this.getConditionCollection().getDefaultAttr().getExisted(AttrBoxTooltip.class);
        }
        return defaultAttrTooltip;
    }

    @Override
    public String getChartType() {
        return "box";
    }

    @Override
    public void recordWebPreview() {
        recordBox();
    }

    @Focus(id = "preview.com.fr.van.chart.box", text = "preview van chart box", source = Original.EMBED)
    protected void recordBox() {
    }
}
