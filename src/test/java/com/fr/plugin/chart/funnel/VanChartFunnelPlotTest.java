/*
 * Checks the funnel JSON for gauge data, where each category becomes its own series holding a
 * single point.
 */
package com.fr.plugin.chart.funnel;

import com.fr.chart.chartdata.MeterChartData;
import com.fr.json.JSONArray;
import com.fr.json.JSONObject;
import com.fr.plugin.chart.vanchart.VanChart;
import com.fr.plugin.chart.vanchart.VanChartGlyph;
import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.assertEquals;

/**
 * The JSON a funnel chart sends to the browser for given data.
 */
public class VanChartFunnelPlotTest {

    @Test
    public void eachGaugeCategoryBecomesASeriesWithItsValue() {
        // The values mix the string "120" and the number 45. The check on Orders reads y through
        // Number, so it holds whether y is stored as an integer or a double.
        MeterChartData data = new MeterChartData(new Object[]{"Visits", "Orders"}, new Object[]{"120", 45});

        VanChartGlyph glyph = (VanChartGlyph) new VanChart(new VanChartFunnelPlot()).createGlyph(data);
        JSONArray series = glyph.toJSONObject(null, 400, 300).optJSONArray("series");

        assertEquals(2, series.length());
        JSONObject orders = series.getJSONObject(1).optJSONArray("data").getJSONObject(0);
        assertEquals("Orders", orders.getString("seriesName"));
        assertEquals(45, ((Number) orders.get("y")).intValue());
    }
}
