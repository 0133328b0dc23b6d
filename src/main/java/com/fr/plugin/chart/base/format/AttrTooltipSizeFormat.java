/*
 * Shows a bubble's size through the "${SIZE}" placeholder and reads it from the point field
 * "size". Enabling and formatting come from the parent class.
 */
package com.fr.plugin.chart.base.format;

/**
 * The size of a bubble, in labels and tooltips.
 */
public class AttrTooltipSizeFormat extends AttrTooltipFormat {

    public AttrTooltipSizeFormat() {
    }

    public AttrTooltipSizeFormat(boolean enable) {
        super(enable);
    }

    @Override
    protected String getXMLTag() {
        return "AttrTooltipSizeFormat";
    }

    @Override
    protected String getFieldName() {
        return "size";
    }

    @Override
    public String getJs() {
        return "${SIZE}";
    }
}
