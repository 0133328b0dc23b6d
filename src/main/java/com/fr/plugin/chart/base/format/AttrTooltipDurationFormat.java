/*
 * Gives the duration of a gantt task its own element name, shows it through the "${DURATION}"
 * placeholder and reads it from the point field "duration".
 */
package com.fr.plugin.chart.base.format;

/**
 * The duration of a gantt task, in labels and tooltips.
 */
public class AttrTooltipDurationFormat extends AttrTooltipFormat {

    public AttrTooltipDurationFormat() {
    }

    public AttrTooltipDurationFormat(boolean enable) {
        super(enable);
    }

    @Override
    protected String getXMLTag() {
        return "AttrTooltipDurationFormat";
    }

    @Override
    protected String getFieldName() {
        return "duration";
    }

    @Override
    public String getJs() {
        return "${DURATION}";
    }
}
