package com.fr.plugin.chart.base.format;

/**
 * The minimum of a box plot box, in labels and tooltips.
 */
public class AttrTooltipDataMinFormat extends AttrTooltipFormat {

    public AttrTooltipDataMinFormat() {
    }

    public AttrTooltipDataMinFormat(boolean enable) {
        super(enable);
    }

    @Override
    protected String getXMLTag() {
        return "AttrTooltipDataMinFormat";
    }

    @Override
    protected String getFieldName() {
        return "min";
    }

    @Override
    public String getJs() {
        return "${MIN}";
    }
}
