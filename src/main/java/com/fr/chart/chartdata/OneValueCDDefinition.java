package com.fr.chart.chartdata;

import com.fr.base.chart.chartdata.ChartData;
import com.fr.base.chart.chartdata.model.DataProcessor;
import com.fr.general.data.DataModel;
import java.util.Set;

/**
 * TODO-DOC
 */
public class OneValueCDDefinition extends TableDataDefinition {

    public boolean isUseAreaName() {
        return false;
    }

    public void setUseAreaName(boolean useAreaName) {
    }

    public ChartData createChartData(DataModel dataModel, DataProcessor dp) {
        return null;
    }

    protected Set<String> getDataFields() {
        return null;
    }
}
