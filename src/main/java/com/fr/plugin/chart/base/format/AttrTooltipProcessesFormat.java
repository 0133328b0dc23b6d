/*
 * Shows a gantt task's processes through the "${PROCESSES}" placeholder and reads them from the
 * point field "processes". Enabling and formatting come from the parent class.
 */
package com.fr.plugin.chart.base.format;

/**
 * The process of a gantt task, in labels and tooltips.
 */
public class AttrTooltipProcessesFormat extends AttrTooltipFormat {

    public AttrTooltipProcessesFormat() {
    }

    public AttrTooltipProcessesFormat(boolean enable) {
        super(enable);
    }

    @Override
    protected String getXMLTag() {
        return "AttrTooltipProcessesFormat";
    }

    @Override
    protected String getFieldName() {
        return "processes";
    }

    @Override
    public String getJs() {
        return "${PROCESSES}";
    }
}
