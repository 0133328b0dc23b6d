/*
 * Builds an area map chart over a two-area GeoJSON file that the test writes under a temporary web
 * root, and inspects the JSON the glyph produces. The series data passes through
 * VanChartCustomMapChartData into a VanChartMapPlot pointed at the file, then through
 * VanChart.createGlyph and toJSONObject. setUp swaps the shared web root path and tearDown puts
 * the old one back, so the map file is found only while a test runs.
 */
package com.fr.plugin.chart.map;

import com.fr.base.FRContext;
import com.fr.json.JSONArray;
import com.fr.json.JSONObject;
import com.fr.plugin.chart.map.data.MapAreaNameValue;
import com.fr.plugin.chart.map.data.VanChartCustomMapChartData;
import com.fr.plugin.chart.map.data.VanChartMapChartData;
import com.fr.plugin.chart.type.MapType;
import com.fr.plugin.chart.vanchart.VanChart;
import com.fr.plugin.chart.vanchart.VanChartGlyph;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

/**
 * The JSON an area map sends to the browser for given data, on a small GeoJSON map the test
 * writes into its own workspace.
 */
public class VanChartMapPlotTest {

    /**
     * Relative to the WEB-INF folder of the web root: setUp writes the file there, and the plot is
     * given the same relative path as its geo URL.
     */
    private static final String MAP_URL = "assets/map/geographic/Test.json";

    @TempDir
    File webRoot;

    private String oldWebRoot;

    @BeforeEach
    public void setUp() throws IOException {
        // The web root path lives on a shared operator, so it is saved here and restored in
        // tearDown to keep other tests from seeing the temporary folder.
        oldWebRoot = FRContext.getCommonOperator().getWebRootPath();
        FRContext.getCommonOperator().setWebRootPath(webRoot.getAbsolutePath());
        File file = new File(webRoot, "WEB-INF/" + MAP_URL);
        file.getParentFile().mkdirs();
        // Two named polygon features, "Jiangsu Province" and "Tibet Autonomous Region"; the data
        // below uses shorter names for them.
        String json = "{\"type\":\"FeatureCollection\",\"features\":["
                + area("Jiangsu Province") + "," + area("Tibet Autonomous Region") + "]}";
        Files.write(file.toPath(), json.getBytes(StandardCharsets.UTF_8));
    }

    /**
     * Every area gets the same small triangle, so only the name property tells the features apart.
     */
    private static String area(String name) {
        return "{\"type\":\"Feature\",\"properties\":{\"name\":\"" + name + "\"},"
                + "\"geometry\":{\"type\":\"Polygon\",\"coordinates\":[[[0,0],[1,0],[1,1],[0,0]]]}}";
    }

    @AfterEach
    public void tearDown() {
        FRContext.getCommonOperator().setWebRootPath(oldWebRoot);
    }

    @Test
    public void areasFoundOnTheMapBecomePointsAndTheMapIsSentInline() {
        List<MapAreaNameValue> values = new ArrayList<MapAreaNameValue>();
        values.add(new MapAreaNameValue("Jiangsu", null, null, 100.0, true));
        values.add(new MapAreaNameValue("Tibet", null, null, 200.0, true));
        // No map area carries this name, so the assertions expect it to be left out of the series.
        values.add(new MapAreaNameValue("Atlantis", null, null, 5.0, true));
        VanChartMapChartData areaData = new VanChartMapChartData();
        areaData.addSeries("Sales", values);
        VanChartCustomMapChartData data = new VanChartCustomMapChartData();
        data.setAreaMapChartData(areaData);

        VanChartMapPlot plot = new VanChartMapPlot(MapType.AREA);
        plot.setGeoUrl(MAP_URL);
        VanChartGlyph glyph = (VanChartGlyph) new VanChart(plot).createGlyph(data);
        // The resulting JSON has a series array, a geo object describing the map and a plotOptions
        // object.
        JSONObject json = glyph.toJSONObject(null, 500, 400);

        JSONArray series = json.optJSONArray("series");
        assertEquals(1, series.length());
        JSONObject sales = series.getJSONObject(0);
        assertEquals("Sales", sales.getString("name"));
        assertEquals("areaMap", sales.getString("type"));
        JSONArray points = sales.optJSONArray("data");
        // the name not on the map is dropped
        assertEquals(2, points.length());
        // Points keep the data's own short names, in the order the values were added, and not the
        // map's longer area names.
        assertEquals("Jiangsu", points.getJSONObject(0).getString("name"));
        // A delta of 0 asks for the exact value given in the data.
        assertEquals(100.0, ((Number) points.getJSONObject(0).get("value")).doubleValue(), 0);
        assertEquals("Tibet", points.getJSONObject(1).getString("name"));

        JSONObject geo = json.getJSONObject("geo");
        assertEquals(MAP_URL, geo.getString("url"));
        // The map is sent inline under geo.data, so both features of the written file are expected
        // there.
        assertEquals(2, geo.getJSONObject("data").optJSONArray("features").length());
        assertTrue(json.getJSONObject("plotOptions").has("areaMap"));
    }

    @Test
    public void eachAreaCarriesItsShareOfTheSeries() {
        List<MapAreaNameValue> values = new ArrayList<MapAreaNameValue>();
        values.add(new MapAreaNameValue("Jiangsu", null, null, 100.0, true));
        values.add(new MapAreaNameValue("Tibet", null, null, 300.0, true));
        VanChartMapChartData areaData = new VanChartMapChartData();
        areaData.addSeries("Sales", values);
        VanChartCustomMapChartData data = new VanChartCustomMapChartData();
        data.setAreaMapChartData(areaData);

        VanChartMapPlot plot = new VanChartMapPlot(MapType.AREA);
        plot.setGeoUrl(MAP_URL);
        JSONObject json = ((VanChartGlyph) new VanChart(plot).createGlyph(data)).toJSONObject(null, 500, 400);

        JSONArray points = json.optJSONArray("series").getJSONObject(0).optJSONArray("data");
        // The share is the value over the series total: 100 / (100 + 300) = 0.25, compared within
        // 1e-9 to allow for floating point.
        assertEquals(0.25, ((Number) points.getJSONObject(0).get("percentage")).doubleValue(), 1e-9);
    }
}
