package com.fr.plugin.chart.multilayer.style;

import com.fr.plugin.chart.base.format.AttrTooltipNameFormat;

/**
 * The category item of multi-level pie labels and tooltips: the names of all levels of a point.
 */
public class AttrTooltipMultiLevelNameFormat extends AttrTooltipNameFormat {

    public AttrTooltipMultiLevelNameFormat() {
    }

    public AttrTooltipMultiLevelNameFormat(boolean enable) {
        super(enable);
    }

    @Override
    protected String getXMLTag() {
        return "AttrTooltipMultiLevelNameFormat";
    }

    @Override
    protected String getFieldName() {
        return "levelNames";
    }

    @Override
    public String getJs() {
        return "${NAME}";
    }
}
