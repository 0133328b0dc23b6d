/*
 * Wraps a MapDataResultProcessor that is built from the target JSON, map type, conditions and
 * parameters, and passes each process call straight to it. The class adds no behaviour of its own
 * beyond fixing those four arguments at construction.
 */
package com.fr.chartx.result.data;

import com.fr.chart.ChartWebParaProvider;
import com.fr.chart.chartglyph.ConditionCollection;
import com.fr.chartx.data.ChartDataDefinitionProvider;
import com.fr.chartx.data.ResultProcessor;
import com.fr.json.JSONObject;
import com.fr.plugin.chart.type.MapType;

/**
 * Writes the data of one layer of a drill map into the layer's config.
 */
public class SingleMapDataResultProcessor implements ResultProcessor<JSONObject> {

    /**
     * Built once in the constructor and reused for every process call, so all calls work with the
     * same target, map type, conditions and parameters.
     */
    private final MapDataResultProcessor processor;

    public SingleMapDataResultProcessor(JSONObject target, MapType mapType, ConditionCollection conditionCollection, ChartWebParaProvider para) {
        this.processor = new MapDataResultProcessor(target, mapType, conditionCollection, para);
    }

    @Override
    public JSONObject process(ChartDataDefinitionProvider definition) {
        return processor.process(definition);
    }
}
