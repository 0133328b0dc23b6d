/*
 * Builds gantt chart data by hand, runs it through a VanChart glyph and checks the JSON for tasks
 * and links. It also checks that a link definition without a type still yields a link. createData
 * gives every data set one process named Build, the two series Plan and Unscheduled, and one link
 * from task 1 to task 2 of type fs. A series reaches the JSON only when one of its tasks has both
 * a start and an end time.
 */
package com.fr.plugin.chart.gantt;

import com.fr.json.JSONArray;
import com.fr.json.JSONObject;
import com.fr.plugin.chart.gantt.data.VanGanttLinkReportDefinition;
import com.fr.plugin.chart.gantt.data.chartdata.GanttData;
import com.fr.plugin.chart.gantt.data.chartdata.GanttLink;
import com.fr.plugin.chart.gantt.data.chartdata.Process;
import com.fr.plugin.chart.gantt.data.chartdata.VanGanttChartData;
import com.fr.plugin.chart.gantt.data.chartdata.VanGanttData;
import com.fr.plugin.chart.gantt.data.chartdata.VanGanttLink;
import com.fr.plugin.chart.vanchart.VanChart;
import com.fr.plugin.chart.vanchart.VanChartGlyph;
import com.fr.script.Calculator;
import org.junit.jupiter.api.Test;

import java.util.ArrayList;
import java.util.List;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

/**
 * The JSON a gantt chart sends to the browser for given tasks and links.
 */
public class VanChartGanttPlotTest {

    private static JSONObject toJSON(VanGanttChartData data) {
        VanChart chart = new VanChart(new VanChartGanttPlot());
        VanChartGlyph glyph = (VanChartGlyph) chart.createGlyph(data);
        return glyph.toJSONObject(null, 600, 400);
    }

    private static VanGanttChartData createData(List<GanttData> plan, List<GanttData> unscheduled) {
        VanGanttData ganttData = new VanGanttData();
        // Tasks name this process by its id, which each point gives back as processesId.
        ganttData.addProcess(new Process("Build", "Build"));
        ganttData.getSeriesMap().put("Plan", plan);
        ganttData.getSeriesMap().put("Unscheduled", unscheduled);
        VanGanttLink link = new VanGanttLink();
        // The ids 1 and 2 match the task ids used by the first test. Links go into plotOptions,
        // not into a series.
        link.addLink(new GanttLink("1", "2", "fs"));
        VanGanttChartData data = new VanGanttChartData();
        data.setGanttData(ganttData);
        data.setGanttLink(link);
        return data;
    }

    @Test
    public void tasksBecomePointsAndLinksGoToPlotOptions() {
        List<GanttData> plan = new ArrayList<GanttData>();
        // The first task has start, end and mark times, progress 0.3 and id 1. The second has no
        // mark time and id 2.
        plan.add(new GanttData("Build", 0, "2017/3/1", "2017/5/1", "2017/4/1", 0.3, "1"));
        plan.add(new GanttData("Build", 1, "2017/5/1", "2017/6/1", "", 0, "2"));

        JSONObject json = toJSON(createData(plan, new ArrayList<GanttData>()));

        assertEquals("gantt", json.getString("chartType"));
        JSONArray series = json.optJSONArray("series");
        // the series without any task having both times is not drawn
        assertEquals(1, series.length());
        JSONObject first = series.getJSONObject(0).optJSONArray("data").getJSONObject(0);
        assertEquals("Build", first.getString("processesId"));
        assertEquals("2017/3/1", first.getString("startTime"));
        assertEquals("2017/5/1", first.getString("endTime"));
        assertEquals("2017/4/1", first.getString("markTime"));
        assertEquals(0.3, ((Number) first.get("progress")).doubleValue(), 1e-9);

        // Links sit under plotOptions.links, with their entries in data and a solid line style.
        JSONObject links = json.getJSONObject("plotOptions").getJSONObject("links");
        JSONObject link = links.optJSONArray("data").getJSONObject(0);
        assertEquals("1", link.getString("from"));
        assertEquals("2", link.getString("to"));
        assertEquals("fs", link.getString("type"));
        assertEquals("solid", links.getString("lineStyle"));
    }

    @Test
    public void seriesWithOnlyEmptyTimesIsDropped() {
        List<GanttData> empty = new ArrayList<GanttData>();
        // The same list serves both series, so each holds only a task with empty times and neither
        // is kept.
        empty.add(new GanttData("Build", 0, "", "", "", 0, ""));

        JSONObject json = toJSON(createData(empty, empty));

        assertTrue(json.optJSONArray("series").length() == 0);
    }

    @Test
    public void linkWithoutTypeIsStillMade() {
        VanGanttLinkReportDefinition definition = new VanGanttLinkReportDefinition();
        definition.setStartTaskID("1");
        definition.setEndTaskID("2");

        // A fresh calculator evaluates the definition. With only the start and end task ids set,
        // createChartData still returns a VanGanttLink holding one link.
        VanGanttLink links = (VanGanttLink) definition.createChartData(Calculator.createCalculator());

        JSONObject link = links.toJSONObject("", "solid").optJSONArray("data").getJSONObject(0);
        assertEquals("1", link.getString("from"));
        assertEquals("2", link.getString("to"));
    }
}
