package com.fr.plugin.chart.gantt;

import com.fr.json.JSONException;
import com.fr.json.JSONObject;
import com.fr.plugin.chart.gantt.data.chartdata.GanttData;
import com.fr.plugin.chart.glyph.VanChartDataPoint;

/**
 * A task of a gantt chart: the process (row) it belongs to, its start and end time, an optional
 * marker time, its progress and the id links refer to it by.
 */
public class VanChartGanttDataPoint extends VanChartDataPoint {

    /**
     * Writes the task in place of x/y; a point without gantt data writes nothing.
     */
    @Override
    protected void addXYJSON(JSONObject jo) throws JSONException {
        GanttData data = getGanttData();
        if (data == null) {
            return;
        }
        jo.put("processesId", data.getProcessId());
        jo.put("processesIndex", data.getIndex());
        jo.put("startTime", data.getStartTime());
        jo.put("endTime", data.getEndTime());
        jo.put("markTime", data.getMarkerTime());
        jo.put("progress", data.getProgress());
        jo.put("linkId", data.getLinkId());
    }
}
