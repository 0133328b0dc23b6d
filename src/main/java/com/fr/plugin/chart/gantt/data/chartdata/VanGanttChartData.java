package com.fr.plugin.chart.gantt.data.chartdata;

import com.fr.base.chart.chartdata.ChartData;

/**
 * Chart data of the gantt chart: the tasks and the links between them.
 */
public class VanGanttChartData extends ChartData {

    private VanGanttData ganttData;
    private VanGanttLink ganttLink;

    public VanGanttData getGanttData() {
        return ganttData;
    }

    public VanGanttLink getGanttLink() {
        return ganttLink;
    }

    public void setGanttData(VanGanttData vanGanttData) {
        this.ganttData = vanGanttData;
    }

    public void setGanttLink(VanGanttLink vanGanttLink) {
        this.ganttLink = vanGanttLink;
    }
}
