package com.fr.plugin.chart.base.format;

/**
 * The first quartile of a box plot box, in labels and tooltips.
 */
public class AttrTooltipDataQ1Format extends AttrTooltipFormat {

    public AttrTooltipDataQ1Format() {
    }

    public AttrTooltipDataQ1Format(boolean enable) {
        super(enable);
    }

    @Override
    protected String getXMLTag() {
        return "AttrTooltipDataQ1Format";
    }

    @Override
    protected String getFieldName() {
        return "q1";
    }

    @Override
    public String getJs() {
        return "${Q1}";
    }
}
