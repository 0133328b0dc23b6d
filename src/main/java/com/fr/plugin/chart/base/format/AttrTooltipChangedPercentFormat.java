package com.fr.plugin.chart.base.format;

/**
 * The change in percent from the previous point, in labels and tooltips.
 */
public class AttrTooltipChangedPercentFormat extends AttrTooltipFormat {

    public AttrTooltipChangedPercentFormat() {
    }

    public AttrTooltipChangedPercentFormat(boolean enable) {
        super(enable);
    }

    @Override
    protected String getXMLTag() {
        return "AttrTooltipChangedPercentFormat";
    }

    @Override
    protected String getFieldName() {
        return "changedPercent";
    }

    @Override
    public String getJs() {
        return "${CHANGED_PERCENT}";
    }
}
