package com.fr.plugin.chart.scatter.attr;

import com.fr.plugin.chart.base.AttrLabel;

/**
 * TODO-DOC
 */
public class ScatterAttrLabel extends AttrLabel {
}
