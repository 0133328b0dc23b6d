package com.fr.plugin.chart.map.attr;

import com.fr.plugin.chart.base.AttrTooltip;

/**
 * TODO-DOC
 */
public class AttrMapTooltip extends AttrTooltip {

    public Object getAreaTooltip() {
        // H3-PLACEHOLDER
        return null;
    }

    public Object getLineTooltip() {
        // H3-PLACEHOLDER
        return null;
    }

    public Object getPointTooltip() {
        // H3-PLACEHOLDER
        return null;
    }
}
