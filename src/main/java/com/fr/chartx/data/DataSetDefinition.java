package com.fr.chartx.data;

import com.fr.chartx.data.field.diff.AbstractColumnFieldCollectionWithSeries;

/**
 * TODO-DOC
 */
public class DataSetDefinition extends AbstractDataDefinition {

    private AbstractColumnFieldCollectionWithSeries columnFieldCollection;

    public void setColumnFieldCollection(AbstractColumnFieldCollectionWithSeries abstractColumnFieldCollectionWithSeries) {
        this.columnFieldCollection = abstractColumnFieldCollectionWithSeries;
    }
}
