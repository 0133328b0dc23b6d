package com.fr.plugin.chart.base.format;

/**
 * The third quartile of a box plot box, in labels and tooltips.
 */
public class AttrTooltipDataQ3Format extends AttrTooltipFormat {

    public AttrTooltipDataQ3Format() {
    }

    public AttrTooltipDataQ3Format(boolean enable) {
        super(enable);
    }

    @Override
    protected String getXMLTag() {
        return "AttrTooltipDataQ3Format";
    }

    @Override
    protected String getFieldName() {
        return "q3";
    }

    @Override
    public String getJs() {
        return "${Q3}";
    }
}
