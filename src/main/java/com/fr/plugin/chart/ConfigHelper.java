package com.fr.plugin.chart;

import com.fr.plugin.chart.base.AttrLabel;
import com.fr.plugin.chart.base.AttrTooltip;
import com.fr.plugin.chart.base.AttrTooltipContent;

/**
 * TODO-DOC
 */
public class ConfigHelper {
    private ConfigHelper() {
    }

    public static AttrLabel getDefaultForceBubbleAttrLabel() {
        // H3-PLACEHOLDER
        return null;
    }

    public static AttrTooltip getDefaultForceBubbleAttrTooltip() {
        // H3-PLACEHOLDER
        return null;
    }

    public static Object getDefaultHeiti() {
        // H3-PLACEHOLDER
        return null;
    }

    public static AttrTooltip getDefaultScatterAttrTooltip() {
        // H3-PLACEHOLDER
        return null;
    }

    public static AttrTooltip getLineMapDefaultTooltip() {
        // H3-PLACEHOLDER
        return null;
    }

    public static AttrLabel getMapDefaultLabel() {
        // H3-PLACEHOLDER
        return null;
    }

    public static AttrTooltip getMapDefaultTooltip() {
        // H3-PLACEHOLDER
        return null;
    }

    public static void updateRichTextParamsEnabled(AttrTooltipContent attrTooltipContent, AttrTooltipContent attrTooltipContent2) {
        // H3-PLACEHOLDER
    }
}
