package com.fr.plugin.chart.base.format;

/**
 * The start time of a gantt task, in labels and tooltips.
 */
public class AttrTooltipStartTimeFormat extends AttrTooltipFormat {

    public AttrTooltipStartTimeFormat() {
    }

    public AttrTooltipStartTimeFormat(boolean enable) {
        super(enable);
    }

    @Override
    protected String getXMLTag() {
        return "AttrTooltipStartTimeFormat";
    }

    @Override
    protected String getFieldName() {
        return "startTime";
    }

    @Override
    public String getJs() {
        return "${START_TIME}";
    }
}
