package com.fr.plugin.chart.gantt.data.chartdata;

/**
 * A dependency line between two gantt tasks, by their link ids, with its type ("fs", "ff",
 * "ss", "sf": which end of the start task joins which end of the end task).
 */
public class GanttLink {

    private String startTaskID;
    private String endTaskID;
    private String linkType;

    public GanttLink(String startTaskID, String endTaskID, String linkType) {
        this.startTaskID = startTaskID;
        this.endTaskID = endTaskID;
        this.linkType = linkType;
    }

    public String getStartTaskID() {
        return startTaskID;
    }

    public String getEndTaskID() {
        return endTaskID;
    }

    public String getLinkType() {
        return linkType;
    }
}
