package com.fr.chartx.data.field;

import com.fr.plugin.chart.type.ConditionKeyType;
import com.fr.script.Calculator;
import com.fr.stable.xml.XMLPrintWriter;
import com.fr.stable.xml.XMLable;
import com.fr.stable.xml.XMLableReader;

import java.util.ArrayList;
import java.util.List;

/**
 * The fields a chart reads from its data set. Key fields group the rows (category, series);
 * all fields are those read. After the data is read the fields may be normalized into result
 * fields, and conditions read the result rows.
 */
public abstract class AbstractColumnFieldCollection implements XMLable {

    /**
     * @return the fields that group the rows
     */
    protected List<ColumnField> keyFields() {
        return new ArrayList<ColumnField>();
    }

    /**
     * @return every field that is read
     */
    protected List<ColumnField> allFields() {
        return new ArrayList<ColumnField>();
    }

    /**
     * @return every field that is read, to fill or to report
     */
    public List<ColumnField> getFields() {
        return allFields();
    }

    /**
     * Called before the data is read again.
     */
    public void beforeExecute() {
    }

    /**
     * Turns the fields read into the result fields, once the data is read.
     */
    public void normalizeFields(Calculator calculator) {
    }

    /**
     * @return the value of a result row in the field with the given id, null when there is none
     */
    protected Object getResultData(String uuid, int row) {
        for (ColumnField field : allFields()) {
            if (field.uuid().equals(uuid)) {
                List<Object> values = field.getValues();
                return row >= 0 && row < values.size() ? values.get(row) : null;
            }
        }
        return null;
    }

    /**
     * @return the value of a result row a condition of the given kind compares
     */
    public Object getConditionResult(int row, ConditionKeyType type) {
        return null;
    }

    @Override
    public void readXML(XMLableReader reader) {
    }

    @Override
    public void writeXML(XMLPrintWriter writer) {
    }

    @Override
    public boolean equals(Object obj) {
        return obj != null && obj.getClass() == getClass();
    }

    @Override
    public int hashCode() {
        return getClass().hashCode();
    }

    @Override
    public AbstractColumnFieldCollection clone() throws CloneNotSupportedException {
        return (AbstractColumnFieldCollection) super.clone();
    }
}
