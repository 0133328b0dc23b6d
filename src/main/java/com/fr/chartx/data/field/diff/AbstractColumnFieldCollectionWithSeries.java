package com.fr.chartx.data.field.diff;

import com.fr.chartx.data.field.AbstractColumnFieldCollection;
import com.fr.chartx.data.field.ColumnField;

import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

/**
 * Fields with a series field: the series of a result row can be told by its name and by its
 * index among the series.
 */
public abstract class AbstractColumnFieldCollectionWithSeries extends AbstractColumnFieldCollection {

    /**
     * @return the series field of the result rows
     */
    protected abstract ColumnField getResultSeriesColumnField();

    /**
     * @return the index of the series with that name, in the order the series first appear in the
     * result rows; -1 when there is no such series
     */
    protected int getSeriesIndex(Object seriesName) {
        ColumnField field = getResultSeriesColumnField();
        if (field == null) {
            return -1;
        }
        Set<Object> names = new LinkedHashSet<Object>(field.getValues());
        int index = 0;
        for (Object name : names) {
            if (name == null ? seriesName == null : name.equals(seriesName)) {
                return index;
            }
            index++;
        }
        return -1;
    }

    @Override
    protected List<ColumnField> keyFields() {
        return super.keyFields();
    }
}
