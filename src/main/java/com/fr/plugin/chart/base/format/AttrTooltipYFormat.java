package com.fr.plugin.chart.base.format;

/**
 * The y value of a scatter point, in labels and tooltips.
 */
public class AttrTooltipYFormat extends AttrTooltipFormat {

    public AttrTooltipYFormat() {
    }

    public AttrTooltipYFormat(boolean enable) {
        super(enable);
    }

    @Override
    protected String getXMLTag() {
        return "AttrTooltipYFormat";
    }

    @Override
    protected String getFieldName() {
        return "y";
    }

    @Override
    public String getJs() {
        return "${Y}";
    }
}
