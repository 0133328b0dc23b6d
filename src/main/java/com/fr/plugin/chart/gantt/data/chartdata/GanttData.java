package com.fr.plugin.chart.gantt.data.chartdata;

/**
 * One task row of a gantt chart: the process it belongs to (its path id), its row index, start,
 * end and marker times as text, its progress (0 to 1) and the id that links refer to.
 */
public class GanttData {

    private String processId;
    private int index;
    private String startTime;
    private String endTime;
    private String markerTime;
    private double progress;
    private String linkId;

    public GanttData(String processId, int index, String startTime, String endTime,
                     String markerTime, double progress, String linkId) {
        this.processId = processId;
        this.index = index;
        this.startTime = startTime;
        this.endTime = endTime;
        this.markerTime = markerTime;
        this.progress = progress;
        this.linkId = linkId;
    }

    public String getProcessId() {
        return processId;
    }

    public int getIndex() {
        return index;
    }

    public String getStartTime() {
        return startTime;
    }

    public String getEndTime() {
        return endTime;
    }

    public String getMarkerTime() {
        return markerTime;
    }

    public double getProgress() {
        return progress;
    }

    public String getLinkId() {
        return linkId;
    }
}
