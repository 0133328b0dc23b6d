package com.fr.chart.chartdata;

import com.fr.base.chart.chartdata.BaseReportDefinition;
import com.fr.base.chart.chartdata.ChartData;
import com.fr.base.chart.chartdata.model.DataProcessor;
import com.fr.base.chart.cross.FormulaProcessor;
import com.fr.calculate.SuperExecutor;
import com.fr.calculate.cell.BoxCEProvider;
import com.fr.json.JSONException;
import com.fr.json.JSONObject;
import com.fr.script.Calculator;
import com.fr.stable.script.CalculatorKey;
import com.fr.stable.xml.XMLPrintWriter;
import com.fr.stable.xml.XMLableReader;
import java.util.Set;
import com.fr.general.FArray;

/**
 * TODO-DOC
 */
public abstract class ReportDataDefinition extends TopDefinition implements BaseReportDefinition {

    public ChartData executeData(SuperExecutor exector,  BoxCEProvider boxProvider, Calculator calculator, CalculatorKey key) {
        return null;
    }

    public ChartData createChartData(Calculator calculator) {
        return null;
    }


    public JSONObject createDataConfig() throws JSONException {
        return null;
    }

    public boolean isSupportAutoRefresh() {
        return false;
    }

    public ChartData calculateChartDataWithFormCalculator(Calculator ca) {
        return null;
    }

    public void dealFormula(FormulaProcessor processor) {
    }

    public void addDataSetNames(Set<String> datasets) {
    }

    public ChartData executeData(final SuperExecutor se, final BoxCEProvider tdp, final Calculator ct, final CalculatorKey ck, DataProcessor dataPro) {
        return null;
    }

    public int getMoreCateSize() {
        return 0;
    }

    public boolean isTestDefinition() {
        return false;
    }

    public boolean isUseCategory() {
        return false;
    }


    public FArray calculateChartDataDefinition(Object o, Calculator calculator) {
        // H3-PLACEHOLDER
        return null;
    }

    public double getCategoryName() {
        // H3-PLACEHOLDER
        return 0;
    }
}
