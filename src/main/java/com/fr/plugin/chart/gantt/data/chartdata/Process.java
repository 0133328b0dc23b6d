package com.fr.plugin.chart.gantt.data.chartdata;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * A node of the gantt process axis. Its id is its path: the parent's id, "/", then its own name.
 * Children are kept by id in the order they were added.
 */
public class Process {

    private String name;
    private String id;
    private Map<String, Process> childrenMap = new LinkedHashMap<String, Process>();

    public Process(String name, String id) {
        this.name = name;
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public String getId() {
        return id;
    }

    public Map<String, Process> getChildrenMap() {
        return childrenMap;
    }

    public void addChild(Process process) {
        childrenMap.put(process.getId(), process);
    }
}
