package com.fr.plugin.chart.gantt.attr;

import com.fr.plugin.chart.base.AttrLabel;
import com.fr.plugin.chart.base.AttrLabelDetail;

/**
 * The labels of gantt tasks, which show processes, times, duration and progress.
 */
public class AttrGanttLabel extends AttrLabel {

    @Override
    protected AttrLabelDetail createAttrLabelDetail() {
        return new AttrGanttLabelDetail();
    }
}
