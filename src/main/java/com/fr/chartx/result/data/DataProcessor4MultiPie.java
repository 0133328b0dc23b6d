/*
 * Fills the given JSON object in place with the definition's fields, each with its name, id and
 * values, and with the number of conditional styles, then returns that same object.
 */
package com.fr.chartx.result.data;

import com.fr.chart.ChartWebParaProvider;
import com.fr.chart.chartglyph.ConditionCollection;
import com.fr.chartx.data.ChartDataDefinitionProvider;
import com.fr.chartx.data.ResultProcessor;
import com.fr.json.JSONObject;

/**
 * Writes the data of a multi-level pie (its level fields with their values) into its config.
 */
public class DataProcessor4MultiPie implements ResultProcessor<JSONObject> {

    private final ConditionCollection conditionCollection;
    private final ChartWebParaProvider para;
    private final JSONObject target;

    public DataProcessor4MultiPie(ConditionCollection conditionCollection, ChartWebParaProvider para, JSONObject target) {
        this.conditionCollection = conditionCollection;
        this.para = para;
        this.target = target;
    }

    @Override
    public JSONObject process(ChartDataDefinitionProvider definition) {
        // An empty array is written when the definition has no field collection.
        target.put("data", MapDataResultProcessor.fieldsJSON(definition));
        // A missing condition collection counts as zero styles.
        target.put("conditionCount", conditionCollection == null ? 0 : conditionCollection.getConditionAttrSize());
        return target;
    }
}
