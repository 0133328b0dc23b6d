package com.fr.plugin.chart.base.format;

/**
 * The outliers of a box plot box, in labels and tooltips.
 */
public class AttrTooltipDataOutlierFormat extends AttrTooltipFormat {

    public AttrTooltipDataOutlierFormat() {
    }

    public AttrTooltipDataOutlierFormat(boolean enable) {
        super(enable);
    }

    @Override
    protected String getXMLTag() {
        return "AttrTooltipDataOutlierFormat";
    }

    @Override
    protected String getFieldName() {
        return "outlier";
    }

    @Override
    public String getJs() {
        return "${OUTLIER}";
    }
}
