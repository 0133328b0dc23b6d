package com.fr.chartx.data.field.diff;

import com.fr.chartx.data.field.AbstractColumnFieldCollection;
import com.fr.chartx.data.field.ColumnField;
import com.fr.plugin.chart.type.ConditionKeyType;
import com.fr.script.Calculator;
import java.util.List;

/**
 * TODO-DOC
 */
public abstract class AbstractColumnFieldCollectionWithSeries extends AbstractColumnFieldCollection {

    protected List<ColumnField> keyFields() {
        return null;
    }

    public void beforeExecute() {
    }

    protected List<ColumnField> allFields() {
        return null;
    }

    public void normalizeFields(Calculator calculator) {
    }

    protected ColumnField getResultSeriesColumnField() {
        return null;
    }

    public Object getConditionResult(int rowNum, ConditionKeyType type) {
        return null;
    }

    public Object getResultData(Object o, int i) {
        // H3-PLACEHOLDER
        return null;
    }

    public Object getSeriesIndex(Object o) {
        // H3-PLACEHOLDER
        return null;
    }
}
