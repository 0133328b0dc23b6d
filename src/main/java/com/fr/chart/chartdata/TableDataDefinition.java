package com.fr.chart.chartdata;

import com.fr.base.chart.chartdata.BaseTableDefinition;
import com.fr.base.chart.chartdata.ChartData;
import com.fr.base.chart.chartdata.model.DataProcessor;
import com.fr.base.chart.cross.FormulaProcessor;
import com.fr.chartx.TwoTuple;
import com.fr.chartx.config.info.DataConfig;
import com.fr.general.data.DataModel;
import com.fr.json.JSONException;
import com.fr.json.JSONObject;
import com.fr.script.Calculator;
import com.fr.stable.xml.XMLPrintWriter;
import com.fr.stable.xml.XMLableReader;

/**
 * TODO-DOC
 */
public abstract class TableDataDefinition extends TopDefinition implements BaseTableDefinition {

    public ChartData createChartData(DataModel dm, DataProcessor dp) {
        return null;
    }

    public ChartData calcu4ChartData(Calculator calculator, DataProcessor dataProcessor) {
        return null;
    }

    public JSONObject createDataConfig() throws JSONException {
        return null;
    }

    public boolean isSupportAutoRefresh() {
        return false;
    }

    public void dealFormula(FormulaProcessor fp) {
    }


    public TwoTuple<String, String[]> getTableNameAndDataFields() {
        return null;
    }

}
