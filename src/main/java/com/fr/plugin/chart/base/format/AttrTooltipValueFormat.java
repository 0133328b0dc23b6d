/*
 * Shows a point's value through the "${VALUE}" placeholder and reads it from the field "value".
 * Enabling and formatting come from the parent class.
 */
package com.fr.plugin.chart.base.format;

/**
 * The value item of labels and tooltips.
 */
public class AttrTooltipValueFormat extends AttrTooltipFormat {

    public AttrTooltipValueFormat() {
    }

    public AttrTooltipValueFormat(boolean enable) {
        super(enable);
    }

    @Override
    protected String getXMLTag() {
        return "AttrTooltipValueFormat";
    }

    @Override
    protected String getFieldName() {
        return "value";
    }

    @Override
    public String getJs() {
        return "${VALUE}";
    }
}
