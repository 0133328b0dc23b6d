/*
 * Builds a VanChart around a bubble plot, creates its glyph from chart data and checks the JSON
 * that glyph produces. The helper rebuilds the chart and glyph on each call, so a change to the
 * plot shows in the next JSON. Bubble data give one series per name with one point per item. With
 * force bubble set, category data give named points whose size is the value.
 */
package com.fr.plugin.chart.bubble;

import com.fr.base.chart.chartdata.ChartData;
import com.fr.chart.chartdata.BubbleChartData;
import com.fr.chart.chartdata.NormalChartData;
import com.fr.json.JSONArray;
import com.fr.json.JSONObject;
import com.fr.plugin.chart.vanchart.VanChart;
import com.fr.plugin.chart.vanchart.VanChartGlyph;
import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.assertEquals;

/**
 * The JSON a bubble chart sends to the browser for given bubble data.
 */
public class VanChartBubblePlotTest {

    private static JSONObject toJSON(VanChartBubblePlot plot, ChartData data) {
        VanChart chart = new VanChart(plot);
        VanChartGlyph glyph = (VanChartGlyph) chart.createGlyph(data);
        return glyph.toJSONObject(null, 400, 300);
    }

    /**
     * A JSON number may be stored as an Integer or a Double, so it is read through Number.
     */
    private static double number(JSONObject jo, String key) {
        return ((Number) jo.get(key)).doubleValue();
    }

    @Test
    public void bubbleDataBecomesOneSeriesPerItemWithXYAndSize() {
        // The last three arrays are indexed by series, then point. The second point of Costs comes
        // from position [1][1] of each, giving y 40 and size 8.
        BubbleChartData data = new BubbleChartData(new Object[]{"Sales", "Costs"},
                new Object[][]{{1, 2}, {3, 4}},
                new Object[][]{{10, 20}, {30, 40}},
                new Object[][]{{5, 6}, {7, 8}});

        JSONObject json = toJSON(new VanChartBubblePlot(), data);

        assertEquals("bubble", json.getString("chartType"));
        JSONArray series = json.optJSONArray("series");
        assertEquals(2, series.length());
        JSONObject costs = series.getJSONObject(1);
        assertEquals("Costs", costs.getString("name"));
        JSONArray points = costs.optJSONArray("data");
        assertEquals(2, points.length());
        JSONObject second = points.getJSONObject(1);
        assertEquals(40, number(second, "y"), 0);
        assertEquals(8, number(second, "size"), 0);
        assertEquals("Costs", second.getString("seriesName"));
    }

    @Test
    public void forceBubbleSendsNameAndValueAsSize() {
        VanChartBubblePlot plot = new VanChartBubblePlot();
        plot.setForceBubble(true);
        // Categories become point names and the series' values become their sizes, so South, at
        // index 1, carries size 30.
        NormalChartData data = new NormalChartData(
                new Object[]{"North", "South"}, new Object[]{"Sales"}, new Object[][]{{12, 30}});

        JSONObject json = toJSON(plot, data);

        assertEquals("forceBubble", json.getString("chartType"));
        JSONObject south = json.optJSONArray("series").getJSONObject(0).optJSONArray("data").getJSONObject(1);
        assertEquals("South", south.getString("name"));
        assertEquals(30, number(south, "size"), 0);
    }

    @Test
    public void theHorizontalAxisSitsAtTheBottomOrTopAndTheVerticalOneLeftOrRight() {
        VanChartBubblePlot plot = new VanChartBubblePlot();
        BubbleChartData data = new BubbleChartData(new Object[]{"Sales"},
                new Object[][]{{1}}, new Object[][]{{10}}, new Object[][]{{5}});

        JSONObject json = toJSON(plot, data);
        assertEquals("bottom", json.optJSONArray("xAxis").getJSONObject(0).getString("position"));
        assertEquals("left", json.optJSONArray("yAxis").getJSONObject(0).getString("position"));

        // Clearing the left-or-bottom flag on both default axes moves the horizontal axis to the
        // top and the vertical axis to the right, with the same plot and data.
        plot.getDefaultXAxis().setOnLeftOrBottom(false);
        plot.getDefaultYAxis().setOnLeftOrBottom(false);
        json = toJSON(plot, data);
        assertEquals("top", json.optJSONArray("xAxis").getJSONObject(0).getString("position"));
        assertEquals("right", json.optJSONArray("yAxis").getJSONObject(0).getString("position"));
    }
}
