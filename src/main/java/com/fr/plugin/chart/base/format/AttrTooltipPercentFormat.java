package com.fr.plugin.chart.base.format;

/**
 * The percent (share in the series) item of labels and tooltips.
 */
public class AttrTooltipPercentFormat extends AttrTooltipFormat {

    public AttrTooltipPercentFormat() {
    }

    public AttrTooltipPercentFormat(boolean enable) {
        super(enable);
    }

    @Override
    protected String getXMLTag() {
        return "AttrTooltipPercentFormat";
    }

    @Override
    protected String getFieldName() {
        return "percentage";
    }

    @Override
    public String getJs() {
        return "${PERCENT}";
    }
}
