/*
 * Shows a point's category through the "${CATEGORY}" placeholder and reads it from the field
 * "categoryName". The map area item extends this class and overrides all three values.
 */
package com.fr.plugin.chart.base.format;

/**
 * The category name item of labels and tooltips.
 */
public class AttrTooltipNameFormat extends AttrTooltipFormat {

    public AttrTooltipNameFormat() {
    }

    public AttrTooltipNameFormat(boolean enable) {
        super(enable);
    }

    @Override
    protected String getXMLTag() {
        return "AttrTooltipNameFormat";
    }

    @Override
    protected String getFieldName() {
        return "categoryName";
    }

    @Override
    public String getJs() {
        return "${CATEGORY}";
    }
}
