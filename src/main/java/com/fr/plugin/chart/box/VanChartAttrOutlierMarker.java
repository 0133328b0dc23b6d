package com.fr.plugin.chart.box;

import com.fr.plugin.chart.base.VanChartAttrMarker;

/**
 * The marker of the outliers of box plot series: the points drawn for raw values beyond the
 * whiskers.
 * It is written and read like any marker; its class tells it apart.
 */
public class VanChartAttrOutlierMarker extends VanChartAttrMarker {

    public static final String XML_TAG = "VanAttrOutlierMarker";

    @Override
    public String getConditionType() {
        return XML_TAG;
    }
}
