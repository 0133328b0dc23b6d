/*
 * Represents a map area point in a drill-down map that is also a node of the drill tree. Child
 * areas go into a first series whose type is forced to areaMap when addChildren creates it, and
 * extra named series hold other points; side maps allow lookup by area name and by series name.
 * Points that are not valid produce no JSON and no links. Valid points may carry a "drilldown"
 * object that holds the child series and geo settings; it is built once and cached. Hyperlink
 * creation walks down through every child point, and drill-up parameters come from the parent's
 * area name.
 */
package com.fr.plugin.chart.drillmap;

import com.fr.base.Parameter;
import com.fr.base.ParameterMapNameSpace;
import com.fr.chart.ChartWebPara;
import com.fr.js.NameJavaScriptGroup;
import com.fr.json.JSONArray;
import com.fr.json.JSONException;
import com.fr.json.JSONObject;
import com.fr.plugin.chart.ToJSONUtils;
import com.fr.plugin.chart.VanChartAttrHelper;
import com.fr.plugin.chart.glyph.VanChartDataPoint;
import com.fr.plugin.chart.glyph.VanChartDataSeries;
import com.fr.plugin.chart.map.VanChartMapDataPoint;
import com.fr.plugin.chart.type.ZoomLevel;
import com.fr.stable.ParameterProvider;
import com.fr.stable.script.NameSpace;
import com.fr.stable.web.Repository;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

public class VanChartDrillMapDataPoint extends VanChartMapDataPoint {

    /**
     * Starts false; until setValid is called, toJSONObject and both hyperlink methods return null
     * and do nothing else.
     */
    private boolean valid = false;
    private int level = 0;
    private String geoUrl;
    private VanChartDrillMapDataPoint parent;
    private ZoomLevel zoomListener = ZoomLevel.AUTO;
    private VanChartDataSeries firstSeries;
    /**
     * Area name to child in firstSeries; a second child with the same area name replaces the
     * lookup entry, but both stay in the series.
     */
    private Map<String, VanChartDrillMapDataPoint> areaNameChildMap = new HashMap<String, VanChartDrillMapDataPoint>();
    private Map<String, VanChartDataSeries> otherSeriesMap = new LinkedHashMap<String, VanChartDataSeries>();
    /**
     * Series name to (area name to point); mirrors otherSeriesMap so a point can be found without
     * scanning the series.
     */
    private Map<String, Map<String, VanChartDrillMapDataPoint>> seriesAndAreaMap = new HashMap<String, Map<String, VanChartDrillMapDataPoint>>();
    /**
     * Cached drill-down JSON; once set or built, later changes to the series are not reflected in
     * it.
     */
    private JSONObject drillDownJSON;

    /**
     * Written under the geo object's "mapping" key when the drill-down JSON is built.
     */
    private Map<String, String> customResult;

    public void setDrillDownJSON(JSONObject drillDownJSON) {
        this.drillDownJSON = drillDownJSON;
    }

    public void setFalseValid() {
        valid = false;
    }

    public boolean isValid() {
        return valid;
    }

    public boolean isLeaf() {
        // A point with no first series, or one with no points, has no children to drill into.
        return firstSeries == null || firstSeries.getDataPointCount() == 0;
    }

    public VanChartDrillMapDataPoint getParent() {
        return parent;
    }

    public void setParent(VanChartDrillMapDataPoint parent) {
        this.parent = parent;
    }

    public String getGeoUrl() {
        return geoUrl;
    }

    public void setGeoUrl(String geoUrl) {
        this.geoUrl = geoUrl;
    }

    public int getLevel() {
        return level;
    }

    public void setLevel(int level) {
        this.level = level;
    }

    public void setZoomListener(ZoomLevel zoomListener) {
        this.zoomListener = zoomListener;
    }

    public void setValid() {
        valid = true;
    }

    /**
     * Creates the first series if needed without forcing areaMap, and always overwrites its chart
     * type with seriesType.
     */
    public void setFirstSeriesName(String seriesName, String seriesType) {
        if (firstSeries == null) {
            firstSeries = new VanChartDataSeries();
        }
        firstSeries.setSeriesName(seriesName);
        firstSeries.setChartType(seriesType);
    }

    public Map<String, String> getCustomResult() {
        return customResult;
    }

    public void setCustomResult(Map<String, String> customResult) {
        this.customResult = customResult;
    }

    /**
     * The areaMap type is set only when the series is created here; a series created earlier by
     * setFirstSeriesName keeps its own type.
     */
    public void addChildren(VanChartDrillMapDataPoint child) {
        if (firstSeries == null) {
            firstSeries = new VanChartDataSeries();
            //地图的children强制都是areaMap
            firstSeries.setChartType("areaMap");
        }
        firstSeries.addDataPoint(child);
        areaNameChildMap.put(child.getMapAreaName(), child);
    }

    /**
     * The series is created on the first point for a name; the chartType passed in later calls for
     * that name is ignored.
     */
    public void addOtherSeriesPoint(String chartType, String seriesName, VanChartDrillMapDataPoint point) {
        VanChartDataSeries series = otherSeriesMap.get(seriesName);
        if (series == null) {
            series = new VanChartDataSeries();
            series.setChartType(chartType);
            series.setSeriesName(seriesName);
            otherSeriesMap.put(seriesName, series);
        }
        series.addDataPoint(point);
        addPointToSeriesAndAreaMap(seriesName, point);
    }

    private void addPointToSeriesAndAreaMap(String seriesName, VanChartDrillMapDataPoint point) {
        Map<String, VanChartDrillMapDataPoint> tmpAreaMap = seriesAndAreaMap.get(seriesName);
        if (tmpAreaMap == null) {
            tmpAreaMap = new HashMap<String, VanChartDrillMapDataPoint>();
            seriesAndAreaMap.put(seriesName, tmpAreaMap);
        }
        tmpAreaMap.put(point.getMapAreaName(), point);
    }

    public VanChartDrillMapDataPoint getDataPointWithSeriesNameAndAreaName(String seriesName, String areaName) {
        Map<String, VanChartDrillMapDataPoint> tmpAreaMap = seriesAndAreaMap.get(seriesName);
        return tmpAreaMap == null ? null : tmpAreaMap.get(areaName);
    }

    public VanChartDrillMapDataPoint getPointWithAreaNameFromFirstSeries(String areaName) {
        return areaNameChildMap.get(areaName);
    }

    public VanChartDataSeries getFirstSeries() {
        return firstSeries;
    }

    public Map<String, VanChartDataSeries> getOtherSeriesMap() {
        return otherSeriesMap;
    }

    @Override
    public JSONObject toJSONObject(Repository data, ChartWebPara webPara) throws JSONException {
        if (!valid) {
            return null;
        }
        JSONObject object = super.toJSONObject(data, webPara);
        if (!ToJSONUtils.isSupportDynamicChart()){
            return object;
        }
        // noDrillDown is also true when there is no HTTP request, so a preset drillDownJSON is
        // still emitted in that case.
        if (noDrillDown(data) && drillDownJSON == null) {
            return object;
        }
        object.put("drilldown", getDrillDownJSON(data, webPara));
        return object;

    }


    public boolean noDrillDown(Repository data) {
        if (data == null || data.getHttpServletRequest() == null) {
            return true;
        }
        // The first series counts only when it has points and a non-null name, the same test used
        // when writing the series list.
        boolean noFirstSeries = !(firstSeries != null && firstSeries.getDataPointCount() != 0 &&
                firstSeries.getSeriesName() != null);
        boolean noOtherSeries = !(otherSeriesMap != null && !otherSeriesMap.isEmpty());
        return noFirstSeries && noOtherSeries;
    }

    public JSONObject getDrillDownJSON(Repository data, ChartWebPara webPara) throws JSONException{
        // Built only on first use; the series list, geo settings, mapping and optional zoom level
        // are all captured at that moment.
        if (drillDownJSON == null) {
            drillDownJSON = JSONObject.create();
            addSeriesListToJSON(data, drillDownJSON, webPara);
            JSONObject geoJSON = VanChartAttrHelper.getGEOJSONObject(getGeoUrl(), data);
            geoJSON.put("mapping", (Object) getCustomResult());
            if (zoomListener != ZoomLevel.AUTO) {
                // zoomListener is written only when it differs from AUTO, so the default adds no
                // key.
                geoJSON.put("zoomListener", zoomListener.getLevel());
            }
            drillDownJSON.put("geo", geoJSON);
        }
        return drillDownJSON;
    }

    public void addSeriesListToJSON(Repository data, JSONObject chartJSON, ChartWebPara webPara) throws JSONException {

        // Returning here means that, without a first series, the other series are not written
        // either and the JSON gets no "series" key.
        if (firstSeries == null) {
            return;
        }
        JSONArray seriesArray = JSONArray.create();
        if (firstSeries.getDataPointCount() > 0 && firstSeries.getSeriesName() != null) {
            seriesArray.put(firstSeries.toJSONObject(data,  webPara));
        }
        if (otherSeriesMap != null) {
            for (String key : otherSeriesMap.keySet()) {
                seriesArray.put(otherSeriesMap.get(key).toJSONObject(data,
                        webPara));
            }
        }
        chartJSON.put("series", seriesArray);
    }

    public String createDataPointHotHyperLink(NameJavaScriptGroup nameJavaScriptCreator,
                                              Repository data) {
        if (!valid) {
            return null;
        }
        // The superclass result is discarded; this method always returns null after creating links
        // for this point and, through each child's own override, for every descendant point.
        super.createDataPointHotHyperLink(nameJavaScriptCreator, data);
        if (firstSeries != null) {
            for (VanChartDataPoint dp : firstSeries.getPoints()) {
                dp.createDataPointHotHyperLink(nameJavaScriptCreator,data);
            }
        }
        if (otherSeriesMap != null) {
            for (String key : otherSeriesMap.keySet()) {
                for (VanChartDataPoint dp : otherSeriesMap.get(key).getPoints()) {
                    dp.createDataPointHotHyperLink(nameJavaScriptCreator,data);
                }
            }
        }
        return null;

    }

    /**
     * 创建数据点上钻点击超链
     * @param nameJavaScriptCreator      参数
     * @param data                       参数
     */

    public String createDataPointDrillUpHyperLink(NameJavaScriptGroup nameJavaScriptCreator,
                                                  Repository data) {
        if (!valid) {
            return null;
        }
        // Same recursive walk as createDataPointHotHyperLink, creating drill-up links for all
        // descendants; it always returns null.
        super.createDataPointDrillUpHyperLink(nameJavaScriptCreator, data);
        if (firstSeries != null) {
            for (VanChartDataPoint dp : firstSeries.getPoints()) {
                dp.createDataPointDrillUpHyperLink(nameJavaScriptCreator,data);
            }
        }
        if (otherSeriesMap != null) {
            for (String key : otherSeriesMap.keySet()) {
                for (VanChartDataPoint dp : otherSeriesMap.get(key).getPoints()) {
                    dp.createDataPointDrillUpHyperLink(nameJavaScriptCreator, data);
                }
            }
        }
        return null;
    }

    @Override
    public NameSpace getDrillUpParas4Hyperlink() {
        // AREA_NAME carries the parent's area name, so a drill-up returns to the level above; for
        // a root point it is the empty string.
        return ParameterMapNameSpace.create(new ParameterProvider[]{
                new Parameter("AREA_NAME", getParentMapAreaName())
        });
    }

    public String getParentMapAreaName() {
        VanChartDrillMapDataPoint parent = this.getParent();
        // Defaults to the empty string when the point has no parent.
        String name = "";
        if (parent != null) {
            name = parent.getMapAreaName();
        }
        return name;
    }

}
