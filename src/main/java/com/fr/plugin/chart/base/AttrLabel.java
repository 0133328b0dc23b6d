package com.fr.plugin.chart.base;

import com.fr.chart.base.DataSeriesCondition;
import com.fr.chart.base.TextAttr;
import com.fr.chartx.config.info.LabelConfig;

/**
 * TODO-DOC
 */
public class AttrLabel extends DataSeriesCondition {

    public AttrLabelDetail getAttrLabelDetail() {
        // H3-PLACEHOLDER
        return null;
    }

    public AttrTooltipContent getContent() {
        // H3-PLACEHOLDER
        return null;
    }

    public TextAttr getTextAttr() {
        // H3-PLACEHOLDER
        return null;
    }

    public boolean isEnable() {
        // H3-PLACEHOLDER
        return false;
    }

    public LabelConfig getBuryingPointLabelConfig() {
        // H3-PLACEHOLDER
        return null;
    }
}
