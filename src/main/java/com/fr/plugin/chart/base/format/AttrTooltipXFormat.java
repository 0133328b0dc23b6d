package com.fr.plugin.chart.base.format;

/**
 * The x value of a scatter point, in labels and tooltips.
 */
public class AttrTooltipXFormat extends AttrTooltipFormat {

    public AttrTooltipXFormat() {
    }

    public AttrTooltipXFormat(boolean enable) {
        super(enable);
    }

    @Override
    protected String getXMLTag() {
        return "AttrTooltipXFormat";
    }

    @Override
    protected String getFieldName() {
        return "x";
    }

    @Override
    public String getJs() {
        return "${X}";
    }
}
