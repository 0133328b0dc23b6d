package com.fr.plugin.chart.glyph;

import com.fr.chart.ChartWebPara;
import com.fr.chart.base.AttrBackground;
import com.fr.chart.chartglyph.DataPoint;
import com.fr.chart.chartglyph.DataSeries;
import com.fr.json.JSONArray;
import com.fr.json.JSONException;
import com.fr.json.JSONObject;
import com.fr.plugin.chart.base.VanChartAttrMarker;
import com.fr.stable.StableUtils;
import com.fr.stable.web.Repository;

import java.awt.Color;
import java.awt.Graphics;
import java.util.ArrayList;
import java.util.List;

/**
 * A series of a web chart: its points, the chart type it is drawn as (in combined charts), its
 * color and marker, and its JSON for the browser.
 */
public class VanChartDataSeries extends DataSeries {

    private String chartType;
    private Color defaultColor;
    private AttrBackground color;
    private VanChartAttrMarker marker;

    public VanChartDataSeries() {
    }

    public VanChartDataSeries(int seriesIndex) {
        super(seriesIndex);
    }

    public void addDataPoint(VanChartDataPoint point) {
        super.addDataPoint(point);
    }

    @Override
    public VanChartDataPoint getDataPoint(int index) {
        return (VanChartDataPoint) super.getDataPoint(index);
    }

    /**
     * @return the points, in order
     */
    public List<VanChartDataPoint> getPoints() {
        List<VanChartDataPoint> points = new ArrayList<VanChartDataPoint>();
        for (DataPoint point : dataPointList) {
            points.add((VanChartDataPoint) point);
        }
        return points;
    }

    public String getChartType() {
        return chartType;
    }

    public void setChartType(String chartType) {
        this.chartType = chartType;
    }

    public Color getDefaultColor() {
        return defaultColor;
    }

    public void setDefaultColor(Color defaultColor) {
        this.defaultColor = defaultColor;
    }

    public AttrBackground getColor() {
        return color;
    }

    public void setColor(AttrBackground color) {
        this.color = color;
    }

    public VanChartAttrMarker getMarker() {
        return marker;
    }

    public void setMarker(VanChartAttrMarker marker) {
        this.marker = marker;
    }

    /**
     * Draws the labels of the points; the web chart draws its labels in the browser, so an image
     * of the series carries none.
     */
    public void drawLabel(Graphics g, int resolution) {
    }

    /**
     * @return the series as the browser draws it: name, type, color and points
     */
    public JSONObject toJSONObject(Repository repository, ChartWebPara webPara) throws JSONException {
        JSONObject jo = JSONObject.create();
        jo.put("name", getSeriesName());
        jo.put("seriesIndex", getSeriesIndex());
        if (chartType != null) {
            jo.put("type", chartType);
        }
        if (defaultColor != null) {
            jo.put("color", StableUtils.javaColorToCSSColor(defaultColor));
        }
        JSONArray data = JSONArray.create();
        for (VanChartDataPoint point : getPoints()) {
            JSONObject pointJSON = point.toJSONObject(repository, webPara);
            if (pointJSON != null) {
                data.put(pointJSON);
            }
        }
        jo.put("data", data);
        return jo;
    }
}
