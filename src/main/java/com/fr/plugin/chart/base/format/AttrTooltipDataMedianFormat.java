package com.fr.plugin.chart.base.format;

/**
 * The median of a box plot box, in labels and tooltips.
 */
public class AttrTooltipDataMedianFormat extends AttrTooltipFormat {

    public AttrTooltipDataMedianFormat() {
    }

    public AttrTooltipDataMedianFormat(boolean enable) {
        super(enable);
    }

    @Override
    protected String getXMLTag() {
        return "AttrTooltipDataMedianFormat";
    }

    @Override
    protected String getFieldName() {
        return "median";
    }

    @Override
    public String getJs() {
        return "${MEDIAN}";
    }
}
