package com.fr.plugin.chart.map;

import com.fr.base.ParameterMapNameSpace;
import com.fr.chart.ChartWebPara;
import com.fr.general.ComparatorUtils;
import com.fr.general.GeneralUtils;
import com.fr.json.JSONException;
import com.fr.json.JSONObject;
import com.fr.plugin.chart.VanChartAttrHelper;
import com.fr.plugin.chart.glyph.VanChartDataPoint;
import com.fr.plugin.chart.map.data.MapAreaNameValue;
import com.fr.plugin.chart.map.line.condition.AttrCurve;
import com.fr.plugin.chart.map.line.condition.AttrLineEffect;
import com.fr.stable.ParameterProvider;
import com.fr.stable.script.NameSpace;
import com.fr.stable.web.Repository;

/**
 * A point of a map: an area, a place or, on a line map, a line between two places. It is found
 * either by its area name, matched against the areas of the map (mapMatchAreaName), or by its
 * longitude and latitude.
 */
public class VanChartMapDataPoint extends VanChartDataPoint {

    private String mapAreaName;
    private String mapMatchAreaName;

    private AttrCurve attrCurve;
    private AttrLineEffect attrLineEffect;
    private String chartType;

    /**
     * Writes the point: its name and value, and where it is. A line point writes its two ends
     * under "from" and "to", with its curve and effect when it has them.
     */
    @Override
    public JSONObject toJSONObject(Repository data, ChartWebPara webPara) throws JSONException {
        JSONObject jo = JSONObject.create();
        MapAreaNameValue nameValue = getMapAreaNameValue();
        boolean line = ComparatorUtils.equals(chartType, VanChartMapPlot.LINE_MAP_CHART_TYPE);
        if (nameValue != null && line) {
            jo.put("from", createPlace(getPresentName(nameValue.getAreaName()), nameValue.getLongitude(),
                    nameValue.getLatitude(), nameValue.isUseAreaName()));
            jo.put("to", createPlace(GeneralUtils.objectToString(nameValue.getEndAreaName()), nameValue.getEndLongitude(),
                    nameValue.getEndLatitude(), nameValue.isUseAreaName()));
        } else {
            jo.put("name", getPresentName(nameValue == null ? mapAreaName : nameValue.getAreaName()));
            if (nameValue != null && !nameValue.isUseAreaName()) {
                jo.put("lnglat", VanChartAttrHelper.getLonLatArray(toDouble(nameValue.getLongitude()), toDouble(nameValue.getLatitude())));
            }
        }
        Object value = getMapValue();
        jo.put("value", value == null ? "-" : value);
        if (line && attrCurve != null) {
            jo.put("curve", attrCurve.toJSONObject(data));
        }
        if (line && attrLineEffect != null) {
            jo.put("effect", attrLineEffect.toJSONObject(data, webPara));
        }
        addOtherAttrToJSON(jo, data, webPara);
        return jo;
    }

    /**
     * @return the name the map knows the point by: the matched area when there is one
     */
    private String getPresentName(Object rawName) {
        if (mapMatchAreaName != null && mapMatchAreaName.length() > 0) {
            return mapMatchAreaName;
        }
        return GeneralUtils.objectToString(rawName);
    }

    private static JSONObject createPlace(String name, Object longitude, Object latitude, boolean useAreaName) throws JSONException {
        JSONObject place = JSONObject.create().put("name", name);
        if (!useAreaName) {
            place.put("lnglat", VanChartAttrHelper.getLonLatArray(toDouble(longitude), toDouble(latitude)));
        }
        return place;
    }

    private static double toDouble(Object value) {
        if (value instanceof Number) {
            return ((Number) value).doubleValue();
        }
        try {
            return Double.parseDouble(GeneralUtils.objectToString(value).trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    /**
     * @return the parameters of a link run when drilling up from the point: a plain map does not
     * drill, so none
     */
    public NameSpace getDrillUpParas4Hyperlink() {
        return ParameterMapNameSpace.create(new ParameterProvider[0]);
    }

    public void setAttrCurve(AttrCurve attrCurve) {
        this.attrCurve = attrCurve;
    }

    public void setAttrLineEffect(AttrLineEffect attrLineEffect) {
        this.attrLineEffect = attrLineEffect;
    }

    public void setChartType(String chartType) {
        this.chartType = chartType;
    }

    public String getMapAreaName() {
        return mapAreaName;
    }

    public void setMapAreaName(String mapAreaName) {
        this.mapAreaName = mapAreaName;
    }

    public String getMapMatchAreaName() {
        return mapMatchAreaName;
    }

    public void setMapMatchAreaName(String mapMatchAreaName) {
        this.mapMatchAreaName = mapMatchAreaName;
    }
}
