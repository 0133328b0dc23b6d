package com.fr.plugin.chart.gantt.data.chartdata;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The task data of a gantt chart: the header names of the process axis columns, the top
 * processes by id, and the task rows of each series by series name.
 */
public class VanGanttData {

    private List<String> headerNameList = new ArrayList<String>();
    private Map<String, Process> processMap = new LinkedHashMap<String, Process>();
    private Map<String, List<GanttData>> seriesMap = new LinkedHashMap<String, List<GanttData>>();

    public List<String> getHeaderNameList() {
        return headerNameList;
    }

    public Map<String, Process> getProcessMap() {
        return processMap;
    }

    public void addProcess(Process process) {
        processMap.put(process.getId(), process);
    }

    public Map<String, List<GanttData>> getSeriesMap() {
        return seriesMap;
    }
}
