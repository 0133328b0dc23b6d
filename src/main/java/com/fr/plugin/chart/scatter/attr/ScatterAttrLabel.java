package com.fr.plugin.chart.scatter.attr;

import com.fr.plugin.chart.base.AttrLabel;
import com.fr.plugin.chart.base.AttrLabelDetail;

/**
 * The labels of scatter and bubble points, which show x, y and size.
 */
public class ScatterAttrLabel extends AttrLabel {

    @Override
    protected AttrLabelDetail createAttrLabelDetail() {
        return new ScatterAttrLabelDetail();
    }
}
