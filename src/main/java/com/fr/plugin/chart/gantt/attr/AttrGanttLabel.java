package com.fr.plugin.chart.gantt.attr;

import com.fr.plugin.chart.base.AttrLabel;

/**
 * TODO-DOC
 */
public class AttrGanttLabel extends AttrLabel {
}
