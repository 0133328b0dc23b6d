package com.fr.plugin.chart.drillmap.data;

import com.fr.base.chart.chartdata.ChartData;
import com.fr.plugin.chart.map.data.VanChartMapChartData;

import java.util.ArrayList;
import java.util.List;

/**
 * The data of a drill map. It comes either from the bottom level only (fromBottomData; the upper
 * levels sum it up) or one data set per level, top level first.
 */
public class DrillMapChartData extends ChartData {

    private VanChartMapChartData bottomChartData;

    private final List<VanChartMapChartData> eachLayerChartDataList = new ArrayList<VanChartMapChartData>();

    private boolean fromBottomData;

    /**
     * Adds the data of the next level; null keeps the level's place without data.
     */
    public void addSingleLayerChartData(VanChartMapChartData layerData) {
        eachLayerChartDataList.add(layerData);
    }

    public VanChartMapChartData getBottomChartData() {
        return bottomChartData;
    }

    public void setBottomChartData(VanChartMapChartData bottomChartData) {
        this.bottomChartData = bottomChartData;
    }

    /**
     * @return the data of each level, top level first (entries may be null)
     */
    public List<VanChartMapChartData> getEachLayerChartDataList() {
        return eachLayerChartDataList;
    }

    public boolean isFromBottomData() {
        return fromBottomData;
    }

    public void setFromBottomData(boolean fromBottomData) {
        this.fromBottomData = fromBottomData;
    }
}
