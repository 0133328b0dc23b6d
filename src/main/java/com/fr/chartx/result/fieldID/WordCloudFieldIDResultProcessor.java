package com.fr.chartx.result.fieldID;

import com.fr.chartx.data.AbstractDataDefinition;
import com.fr.chartx.data.ChartDataDefinitionProvider;
import com.fr.chartx.data.ResultProcessor;
import com.fr.chartx.data.field.ColumnField;
import com.fr.json.JSONObject;

/**
 * Names the ids of the data fields of names, series and values (word clouds): for each field, its column name and its id, so the
 * browser can find the field's values.
 */
public class WordCloudFieldIDResultProcessor implements ResultProcessor<JSONObject> {

    @Override
    public JSONObject process(ChartDataDefinitionProvider definition) {
        JSONObject ids = JSONObject.create();
        if (definition instanceof AbstractDataDefinition && ((AbstractDataDefinition) definition).getColumnFieldCollection() != null) {
            for (ColumnField field : ((AbstractDataDefinition) definition).getColumnFieldCollection().getFields()) {
                ids.put(field.getFieldName() == null ? field.uuid() : field.getFieldName(), field.uuid());
            }
        }
        return ids;
    }
}
