package com.fr.plugin.chart.base.format;

/**
 * The maximum of a box plot box, in labels and tooltips.
 */
public class AttrTooltipDataMaxFormat extends AttrTooltipFormat {

    public AttrTooltipDataMaxFormat() {
    }

    public AttrTooltipDataMaxFormat(boolean enable) {
        super(enable);
    }

    @Override
    protected String getXMLTag() {
        return "AttrTooltipDataMaxFormat";
    }

    @Override
    protected String getFieldName() {
        return "max";
    }

    @Override
    public String getJs() {
        return "${MAX}";
    }
}
