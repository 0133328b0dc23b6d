/*
 * Extends the category item for maps but replaces its element name, its point field (now "name")
 * and its placeholder (now "${AREA_NAME}"), so only enabling and formatting are inherited.
 */
package com.fr.plugin.chart.base.format;

/**
 * The area name item of map labels and tooltips.
 */
public class AttrTooltipAreaNameFormat extends AttrTooltipNameFormat {

    public AttrTooltipAreaNameFormat() {
    }

    public AttrTooltipAreaNameFormat(boolean enable) {
        super(enable);
    }

    @Override
    protected String getXMLTag() {
        return "AttrTooltipAreaNameFormat";
    }

    @Override
    protected String getFieldName() {
        return "name";
    }

    @Override
    public String getJs() {
        return "${AREA_NAME}";
    }
}
