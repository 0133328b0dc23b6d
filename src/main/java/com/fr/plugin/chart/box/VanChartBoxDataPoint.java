package com.fr.plugin.chart.box;

import com.fr.plugin.chart.glyph.VanChartDataPoint;
import java.util.List;
import java.util.Map;

/**
 * TODO-DOC
 */
public class VanChartBoxDataPoint extends VanChartDataPoint {

    private VanChartAttrNormalMarker normalMarker;
    private VanChartAttrOutlierMarker outlierMarker;
    private List valueList;
    private Map valueMap;

    public void setNormalMarker(VanChartAttrNormalMarker vanChartAttrNormalMarker) {
        this.normalMarker = vanChartAttrNormalMarker;
    }

    public void setOutlierMarker(VanChartAttrOutlierMarker vanChartAttrOutlierMarker) {
        this.outlierMarker = vanChartAttrOutlierMarker;
    }

    public void setValueList(List list) {
        this.valueList = list;
    }

    public void setValueMap(Map map) {
        this.valueMap = map;
    }
}
