package com.fr.plugin.chart.drillmap.data;

import com.fr.base.chart.chartdata.ChartData;
import com.fr.plugin.chart.map.data.VanChartMapChartData;
import java.util.List;

/**
 * TODO-DOC
 */
public class DrillMapChartData extends ChartData {

    private Object bottomChartData;

    private boolean fromBottomData;

    public void addSingleLayerChartData(VanChartMapChartData vanChartMapChartData) {
        // H3-PLACEHOLDER
    }

    public Object getBottomChartData() {
        // H3-PLACEHOLDER
        return null;
    }

    public List getEachLayerChartDataList() {
        // H3-PLACEHOLDER
        return null;
    }

    public boolean isFromBottomData() {
        return fromBottomData;
    }

    public void setFromBottomData(boolean b) {
        this.fromBottomData = b;
    }

    public void setBottomChartData(Object o) {
        this.bottomChartData = o;
    }
}
