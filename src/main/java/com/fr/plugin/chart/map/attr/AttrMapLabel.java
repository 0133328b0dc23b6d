package com.fr.plugin.chart.map.attr;

import com.fr.plugin.chart.base.AttrLabel;

/**
 * TODO-DOC
 */
public class AttrMapLabel extends AttrLabel {

    public AttrLabel getAreaLabel() {
        // H3-PLACEHOLDER
        return null;
    }

    public AttrLabel getPointLabel() {
        // H3-PLACEHOLDER
        return null;
    }
}
