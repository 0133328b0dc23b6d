/*
 * Shows a point's series through the "${SERIES}" placeholder and reads it from the field
 * "seriesName". Enabling, formatting and XML layout come from the parent class.
 */
package com.fr.plugin.chart.base.format;

/**
 * The series name item of labels and tooltips.
 */
public class AttrTooltipSeriesFormat extends AttrTooltipFormat {

    public AttrTooltipSeriesFormat() {
    }

    public AttrTooltipSeriesFormat(boolean enable) {
        super(enable);
    }

    @Override
    protected String getXMLTag() {
        return "AttrTooltipSeriesFormat";
    }

    @Override
    protected String getFieldName() {
        return "seriesName";
    }

    @Override
    public String getJs() {
        return "${SERIES}";
    }
}
