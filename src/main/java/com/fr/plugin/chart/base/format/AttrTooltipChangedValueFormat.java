package com.fr.plugin.chart.base.format;

/**
 * The change in value from the previous point, in labels and tooltips.
 */
public class AttrTooltipChangedValueFormat extends AttrTooltipFormat {

    public AttrTooltipChangedValueFormat() {
    }

    public AttrTooltipChangedValueFormat(boolean enable) {
        super(enable);
    }

    @Override
    protected String getXMLTag() {
        return "AttrTooltipChangedValueFormat";
    }

    @Override
    protected String getFieldName() {
        return "changedValue";
    }

    @Override
    public String getJs() {
        return "${CHANGED_VALUE}";
    }
}
