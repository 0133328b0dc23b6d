package com.fr.plugin.chart.box;

import com.fr.plugin.chart.base.VanChartAttrMarker;

/**
 * The marker of the normal values of box plot series: the points drawn for the raw values
 * inside the whiskers.
 * It is written and read like any marker; its class tells it apart.
 */
public class VanChartAttrNormalMarker extends VanChartAttrMarker {

    public static final String XML_TAG = "VanAttrNormalMarker";

    @Override
    public String getConditionType() {
        return XML_TAG;
    }
}
