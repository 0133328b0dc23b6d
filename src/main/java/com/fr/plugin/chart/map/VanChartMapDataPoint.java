package com.fr.plugin.chart.map;

import com.fr.plugin.chart.glyph.VanChartDataPoint;
import com.fr.chart.ChartWebPara;
import com.fr.json.JSONException;
import com.fr.json.JSONObject;
import com.fr.stable.script.NameSpace;
import com.fr.stable.web.Repository;
import com.fr.plugin.chart.map.data.MapAreaNameValue;
import com.fr.plugin.chart.map.line.condition.AttrCurve;
import com.fr.plugin.chart.map.line.condition.AttrLineEffect;

/**
 * TODO-DOC
 */
public class VanChartMapDataPoint extends VanChartDataPoint {

    private String mapAreaName;
    private String mapMatchAreaName;

    private AttrCurve attrCurve;
    private AttrLineEffect attrLineEffect;
    private String chartType;
    private MapAreaNameValue mapAreaNameValue;

    public JSONObject toJSONObject(Repository data, ChartWebPara webPara) throws JSONException {
        return null;
    }

    public NameSpace getDrillUpParas4Hyperlink() {
        return null;
    }

    public void setAttrCurve(AttrCurve attrCurve) {
        this.attrCurve = attrCurve;
    }

    public void setAttrLineEffect(AttrLineEffect attrLineEffect) {
        this.attrLineEffect = attrLineEffect;
    }

    public void setChartType(String s) {
        this.chartType = s;
    }

    public void setMapAreaNameValue(MapAreaNameValue mapAreaNameValue) {
        this.mapAreaNameValue = mapAreaNameValue;
    }

    public String getMapAreaName() {
        return mapAreaName;
    }

    public String getMapMatchAreaName() {
        return mapMatchAreaName;
    }

    public void setMapAreaName(String s) {
        this.mapAreaName = s;
    }

    public void setMapMatchAreaName(String s) {
        this.mapMatchAreaName = s;
    }
}
