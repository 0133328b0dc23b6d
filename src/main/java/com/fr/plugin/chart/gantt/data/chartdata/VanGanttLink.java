package com.fr.plugin.chart.gantt.data.chartdata;

import com.fr.base.chart.chartdata.ChartData;
import com.fr.json.JSONArray;
import com.fr.json.JSONException;
import com.fr.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * The links of a gantt chart, as calculated from the link data definition.
 */
public class VanGanttLink extends ChartData {

    private List<GanttLink> links = new ArrayList<GanttLink>();

    public void addLink(GanttLink ganttLink) {
        links.add(ganttLink);
    }

    /**
     * @param color     css color of the link lines
     * @param lineStyle line style name of the link lines
     * @return the links with their line style, for the web chart
     */
    public JSONObject toJSONObject(String color, String lineStyle) throws JSONException {
        JSONArray data = JSONArray.create();
        for (GanttLink link : links) {
            data.put(JSONObject.create()
                    .put("from", link.getStartTaskID())
                    .put("to", link.getEndTaskID())
                    .put("type", link.getLinkType()));
        }
        return JSONObject.create()
                .put("color", color)
                .put("lineStyle", lineStyle)
                .put("data", data);
    }
}
