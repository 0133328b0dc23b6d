package com.fr.plugin.chart.base;

import com.fr.chart.base.AttrAlpha;

/**
 * The opacity of point markers (of point maps). It is written and read like any opacity; its
 * class tells it apart from the opacity of areas.
 */
public class AttrMarkerAlpha extends AttrAlpha {

    public static final String XML_TAG = "AttrMarkerAlpha";

    @Override
    public String getConditionType() {
        return XML_TAG;
    }
}
