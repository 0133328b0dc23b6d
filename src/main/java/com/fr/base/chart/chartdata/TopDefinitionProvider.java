package com.fr.base.chart.chartdata;

import com.fr.base.chart.cross.FormulaProcessor;
import com.fr.chartx.TwoTuple;
import com.fr.chartx.config.info.DataConfig;
import com.fr.json.JSONException;
import com.fr.json.JSONObject;
import com.fr.script.Calculator;
import com.fr.stable.xml.XMLable;

import java.util.Set;

/**
 * A chart data definition with top-N and filter rules.
 */
public interface TopDefinitionProvider extends XMLable {

    /**
     * Applies the top-N, discard and filter rules to the data.
     */
    ChartData createTopChartData(ChartData data, Calculator calculator);

    /**
     * @return the definition for the designer
     */
    JSONObject createDataConfig() throws JSONException;

    boolean isUseCategory();

    void addDataSetNames(Set<String> names);

    void dealFormula(FormulaProcessor processor);

    DataConfig getBuryingPointDataConfig();

    TwoTuple<String, String[]> getTableNameAndDataFields();

    boolean isTestDefinition();
}
