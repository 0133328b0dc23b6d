package com.fr.plugin.chart.box;

import com.fr.chart.ChartWebPara;
import com.fr.json.JSONArray;
import com.fr.json.JSONException;
import com.fr.json.JSONObject;
import com.fr.plugin.chart.glyph.VanChartDataPoint;
import com.fr.stable.web.Repository;

import java.util.List;
import java.util.Map;

/**
 * A box of a box chart: in detailed mode it holds the raw values (the browser works out the
 * figures), in result mode the five figures themselves. Its markers style the points of the raw
 * values and the outliers.
 */
public class VanChartBoxDataPoint extends VanChartDataPoint {

    private static final String[] RESULT_KEYS = {"max", "q3", "median", "q1", "min"};

    private VanChartAttrNormalMarker normalMarker;
    private VanChartAttrOutlierMarker outlierMarker;
    private List valueList;
    private Map valueMap;

    public void setNormalMarker(VanChartAttrNormalMarker normalMarker) {
        this.normalMarker = normalMarker;
    }

    public void setOutlierMarker(VanChartAttrOutlierMarker outlierMarker) {
        this.outlierMarker = outlierMarker;
    }

    public void setValueList(List valueList) {
        this.valueList = valueList;
    }

    public void setValueMap(Map valueMap) {
        this.valueMap = valueMap;
    }

    /**
     * Writes x (the category) and the box: "data" with the raw values, or the five figures each
     * under its own key.
     */
    @Override
    protected void addXYJSON(JSONObject jo) throws JSONException {
        jo.put("x", getCategoryName());
        if (valueList != null) {
            jo.put("data", new JSONArray(valueList));
        }
        if (valueMap != null) {
            for (String key : RESULT_KEYS) {
                if (valueMap.containsKey(key)) {
                    jo.put(key, valueMap.get(key));
                }
            }
        }
    }

    @Override
    protected void addOtherAttrToJSON(JSONObject jo, Repository repository, ChartWebPara webPara) throws JSONException {
        super.addOtherAttrToJSON(jo, repository, webPara);
        if (normalMarker != null) {
            jo.put("normalMarker", normalMarker.toJSONObject(repository, webPara));
        }
        if (outlierMarker != null) {
            jo.put("outlierMarker", outlierMarker.toJSONObject(repository, webPara));
        }
    }
}
