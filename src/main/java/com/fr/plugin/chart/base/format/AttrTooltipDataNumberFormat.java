package com.fr.plugin.chart.base.format;

/**
 * The number of values of a box plot box, in labels and tooltips.
 */
public class AttrTooltipDataNumberFormat extends AttrTooltipFormat {

    public AttrTooltipDataNumberFormat() {
    }

    public AttrTooltipDataNumberFormat(boolean enable) {
        super(enable);
    }

    @Override
    protected String getXMLTag() {
        return "AttrTooltipDataNumberFormat";
    }

    @Override
    protected String getFieldName() {
        return "number";
    }

    @Override
    public String getJs() {
        return "${NUMBER}";
    }
}
