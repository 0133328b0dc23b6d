/*
 * Shows a gantt task's progress through the "${PROGRESS}" placeholder and reads it from the point
 * field "progress". Enabling, formatting and XML layout come from the parent class.
 */
package com.fr.plugin.chart.base.format;

/**
 * The progress of a gantt task, in labels and tooltips.
 */
public class AttrTooltipProgressFormat extends AttrTooltipFormat {

    public AttrTooltipProgressFormat() {
    }

    public AttrTooltipProgressFormat(boolean enable) {
        super(enable);
    }

    @Override
    protected String getXMLTag() {
        return "AttrTooltipProgressFormat";
    }

    @Override
    protected String getFieldName() {
        return "progress";
    }

    @Override
    public String getJs() {
        return "${PROGRESS}";
    }
}
