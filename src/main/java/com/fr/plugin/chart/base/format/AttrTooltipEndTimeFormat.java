package com.fr.plugin.chart.base.format;

/**
 * The end time of a gantt task, in labels and tooltips.
 */
public class AttrTooltipEndTimeFormat extends AttrTooltipFormat {

    public AttrTooltipEndTimeFormat() {
    }

    public AttrTooltipEndTimeFormat(boolean enable) {
        super(enable);
    }

    @Override
    protected String getXMLTag() {
        return "AttrTooltipFinishTimeFormat";
    }

    @Override
    protected String getFieldName() {
        return "endTime";
    }

    @Override
    public String getJs() {
        return "${END_TIME}";
    }
}
