package com.fr.base.chart.chartdata;

import com.fr.stable.xml.XMLable;
import com.fr.json.JSONException;
import com.fr.json.JSONObject;
import com.fr.base.chart.cross.FormulaProcessor;
import java.util.Set;

/**
 * TODO-DOC
 */
public interface TopDefinitionProvider extends XMLable {

    JSONObject createDataConfig() throws JSONException;

    boolean isUseCategory();

    void addDataSetNames(Set<String> set);

    void dealFormula(FormulaProcessor formulaProcessor);

    Object getBuryingPointDataConfig();

    Object getTableNameAndDataFields();

    boolean isTestDefinition();
}
