/*
 * Stand-in for the metrics host's records read as a data set: the metrics (intelli) service, which
 * stores the records the program submits, is outside this program and can't be had. This data set
 * lists the records the stand-in registry keeps; the log templates (com/fr/web/log/*.cpt) read it.
 */
package com.fr.intelli.record;

import com.fr.base.TableData;
import com.fr.data.impl.EmbeddedTableData;
import com.fr.general.RecordType;
import com.fr.general.data.DataModel;
import com.fr.script.Calculator;
import com.fr.stable.ParameterProvider;
import com.fr.stable.xml.XMLPrintWriter;
import com.fr.stable.xml.XMLableReader;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.List;

/**
 * The kept records of one class ("record"), one column for each of its fields, one row a record;
 * with "type", only the records whose type starts with it (like "export" or "print").
 */
public class MetricTableData implements TableData {

    private String record;

    private String type;

    public MetricTableData() {
    }

    @Override
    public DataModel createDataModel(Calculator calculator) {
        EmbeddedTableData data = new EmbeddedTableData();
        try {
            Class<?> recordClass = Class.forName(record);
            List<Field> fields = new ArrayList<Field>();
            for (Field field : recordClass.getDeclaredFields()) {
                if (!Modifier.isStatic(field.getModifiers())) {
                    field.setAccessible(true);
                    fields.add(field);
                    data.addColumn(field.getName(), field.getType() == RecordType.class ? String.class : field.getType());
                }
            }
            for (Object kept : MetricRegistry.getMetric().getRecords()) {
                if (!recordClass.isInstance(kept)) {
                    continue;
                }
                List<Object> row = new ArrayList<Object>();
                boolean ofType = type == null;
                for (Field field : fields) {
                    Object value = field.get(kept);
                    value = value instanceof RecordType ? ((RecordType) value).getTypeString() : value;
                    ofType = ofType || "type".equals(field.getName()) && String.valueOf(value).startsWith(type);
                    row.add(value);
                }
                if (ofType) {
                    data.addRow(row);
                }
            }
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException("No record class " + record, e);
        }
        return data.createDataModel(calculator);
    }

    @Override
    public ParameterProvider[] getParameters(Calculator calculator) {
        return new ParameterProvider[0];
    }

    /**
     * Reads the "record" (class name) and "type" attributes.
     */
    @Override
    public void readXML(XMLableReader reader) {
        if (reader.isAttr()) {
            record = reader.getAttrAsString("record", null);
            type = reader.getAttrAsString("type", null);
        }
    }

    @Override
    public void writeXML(XMLPrintWriter writer) {
        writer.attr("record", record);
        if (type != null) {
            writer.attr("type", type);
        }
    }

    @Override
    public Object clone() throws CloneNotSupportedException {
        return super.clone();
    }
}
