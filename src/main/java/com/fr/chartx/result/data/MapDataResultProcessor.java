package com.fr.chartx.result.data;

import com.fr.chart.ChartWebParaProvider;
import com.fr.chart.chartglyph.ConditionCollection;
import com.fr.chartx.data.AbstractDataDefinition;
import com.fr.chartx.data.ChartDataDefinitionProvider;
import com.fr.chartx.data.ResultProcessor;
import com.fr.chartx.data.field.ColumnField;
import com.fr.json.JSONArray;
import com.fr.json.JSONObject;
import com.fr.plugin.chart.type.MapType;

/**
 * Writes the data of a map layer into its mark config: the map type, the fields with their ids
 * and values, and how many conditional styles the layer has.
 */
public class MapDataResultProcessor implements ResultProcessor<JSONObject> {

    private final JSONObject target;
    private final MapType mapType;
    private final ConditionCollection conditionCollection;
    private final ChartWebParaProvider para;

    public MapDataResultProcessor(JSONObject target, MapType mapType, ConditionCollection conditionCollection, ChartWebParaProvider para) {
        this.target = target;
        this.mapType = mapType;
        this.conditionCollection = conditionCollection;
        this.para = para;
    }

    @Override
    public JSONObject process(ChartDataDefinitionProvider definition) {
        target.put("mapType", MapType.getMapTypeName(mapType));
        target.put("data", fieldsJSON(definition));
        target.put("conditionCount", conditionCollection == null ? 0 : conditionCollection.getConditionAttrSize());
        return target;
    }

    /**
     * @return each field of the definition with its id and its values
     */
    static JSONArray fieldsJSON(ChartDataDefinitionProvider definition) {
        JSONArray fields = JSONArray.create();
        if (definition instanceof AbstractDataDefinition && ((AbstractDataDefinition) definition).getColumnFieldCollection() != null) {
            for (ColumnField field : ((AbstractDataDefinition) definition).getColumnFieldCollection().getFields()) {
                fields.put(JSONObject.create().put("name", field.getFieldName()).put("id", field.uuid())
                        .put("values", new JSONArray(field.getValues())));
            }
        }
        return fields;
    }
}
