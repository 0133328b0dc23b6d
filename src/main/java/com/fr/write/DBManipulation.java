package com.fr.write;

import com.fr.data.DBFeedback;
import com.fr.general.ComparatorUtils;
import com.fr.general.xml.GeneralXMLTools;
import com.fr.script.Calculator;
import com.fr.stable.ColumnRow;
import com.fr.stable.FormulaProvider;
import com.fr.stable.Primitive;
import com.fr.stable.StableUtils;
import com.fr.stable.UtilEvalError;
import com.fr.stable.xml.XMLPrintWriter;
import com.fr.stable.xml.XMLReadable;
import com.fr.stable.xml.XMLable;
import com.fr.stable.xml.XMLableReader;
import com.fr.write.config.ColumnConfig;
import com.fr.write.config.DMLConfig;
import com.fr.writex.assist.DmlAssist;

import java.sql.Connection;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * One write to a database: the name of the connection (a formula when it starts with "=") and the
 * {@link DMLConfig} saying which table and columns get the data.
 */
public class DBManipulation implements XMLable {

    private static final String ATTR_TAG = "Attributes";
    private static final String DML_CONFIG_TAG = "DMLConfig";
    private static final String COLUMN_ROW_TAG = "ColumnRow";
    private static final String OBJECT_TAG = "O";

    private String dbName;
    private DMLConfig dmlConfig;

    public DBManipulation() {
    }

    public String getDBName() {
        return dbName;
    }

    public void setDBName(String dbName) {
        this.dbName = dbName;
    }

    /**
     * @return the connection name, a formula name evaluated in the calculator; a formula that fails
     * keeps its text
     */
    public String getDBName(Calculator c) {
        if (!StableUtils.canBeFormula(dbName)) {
            return dbName;
        }
        try {
            Object value = c.evalValue(dbName.substring(1));
            return value == null ? null : value.toString();
        } catch (UtilEvalError e) {
            return dbName;
        }
    }

    public DMLConfig getDmlConfig() {
        return dmlConfig;
    }

    public void setDmlConfig(DMLConfig dmlConfig) {
        this.dmlConfig = dmlConfig;
    }

    /**
     * @return the cells the column values refer to; their expanded copies make the rows of a report
     */
    public ColumnRow[] getRelatedColumnRows() {
        List<ColumnRow> list = new ArrayList<ColumnRow>();
        for (int i = 0, len = dmlConfig == null ? 0 : dmlConfig.getColumnConfigCount(); i < len; i++) {
            Object value = dmlConfig.getColumnConfig(i).getColumnValue();
            if (value instanceof ColumnRow && !list.contains(value)) {
                list.add((ColumnRow) value);
            }
        }
        return list.toArray(new ColumnRow[0]);
    }

    /**
     * Writes the current row: every column value is worked out in the calculator (a formula is
     * evaluated, a cell is looked up among the row's cells) and the config writes it. The row's
     * state and loaded values come from the calculator's {@link DmlAssist} attributes, which the
     * report's row collector sets. When the calculator holds a {@link DBFeedback}, the values of a
     * row inserted or updated are recorded in it.
     *
     * @return the number of database rows written
     */
    public int dealWithRow(Calculator c, Connection conn) throws Exception {
        int count = dmlConfig.getColumnConfigCount();
        Object[] values = new Object[count];
        Object[] keyValues = new Object[count];
        Map original = (Map) c.getAttribute(DmlAssist.ROW_ORIGINAL_VALUES);
        for (int i = 0; i < count; i++) {
            ColumnConfig column = dmlConfig.getColumnConfig(i);
            values[i] = evaluate(column.getColumnValue(), c);
            // A column that is not a cell with a loaded value is found by the value it has now.
            Object cell = column.getColumnValue();
            keyValues[i] = original != null && cell instanceof ColumnRow && original.containsKey(cell)
                    ? original.get(cell) : values[i];
        }
        boolean deleted = Boolean.TRUE.equals(c.getAttribute(DmlAssist.ROW_DELETED));
        boolean newInsert = Boolean.TRUE.equals(c.getAttribute(DmlAssist.ROW_NEW_INSERT));
        int written = dmlConfig.dealWithRow(conn, values, keyValues, deleted, newInsert);
        DBFeedback feedback = (DBFeedback) c.getAttribute(DBFeedback.KEY);
        if (feedback != null && written > 0 && !deleted) {
            for (int i = 0; i < count; i++) {
                feedback.put(dmlConfig.getColumnConfig(i).getColumnName(), values[i]);
            }
        }
        return written;
    }

    private static Object evaluate(Object value, Calculator c) throws UtilEvalError {
        if (value instanceof FormulaProvider) {
            value = c.evalValue((FormulaProvider) value);
        } else if (value instanceof ColumnRow) {
            value = c.resolveVariable(value);
        }
        return value instanceof Primitive ? null : value;
    }

    /**
     * Reads the value inside a column element: a cell or an "O" object element.
     */
    public static Object readColumnValue(XMLableReader reader) {
        final Object[] value = new Object[1];
        reader.readXMLObject(new XMLReadable() {
            public void readXML(XMLableReader r) {
                if (!r.isChildNode()) {
                    return;
                }
                if (COLUMN_ROW_TAG.equals(r.getTagName())) {
                    value[0] = ColumnRow.valueOf(r.getAttrAsInt("column", -1), r.getAttrAsInt("row", -1));
                } else if (OBJECT_TAG.equals(r.getTagName())) {
                    value[0] = GeneralXMLTools.readObject(r);
                }
            }
        });
        return value[0];
    }

    /**
     * Writes a column value as {@link #readColumnValue} reads it.
     */
    public static void writeColumnValue(XMLPrintWriter writer, Object value) {
        if (value instanceof ColumnRow) {
            ColumnRow cr = (ColumnRow) value;
            writer.startTAG(COLUMN_ROW_TAG).attr("column", cr.getColumn()).attr("row", cr.getRow()).end();
        } else {
            GeneralXMLTools.writeObject(writer, value);
        }
    }

    @Override
    public void readXML(XMLableReader reader) {
        if (!reader.isChildNode()) {
            return;
        }
        String tagName = reader.getTagName();
        if (ATTR_TAG.equals(tagName)) {
            this.dbName = reader.getAttrAsString("dsName", null);
        } else if (DML_CONFIG_TAG.equals(tagName)) {
            this.dmlConfig = (DMLConfig) GeneralXMLTools.readXMLable(reader);
        }
    }

    @Override
    public void writeXML(XMLPrintWriter writer) {
        if (dbName != null) {
            writer.startTAG(ATTR_TAG).attr("dsName", dbName).end();
        }
        GeneralXMLTools.writeXMLable(writer, dmlConfig, DML_CONFIG_TAG);
    }

    @Override
    public Object clone() throws CloneNotSupportedException {
        DBManipulation cloned = (DBManipulation) super.clone();
        if (dmlConfig != null) {
            cloned.dmlConfig = (DMLConfig) dmlConfig.clone();
        }
        return cloned;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof DBManipulation && ComparatorUtils.equals(dbName, ((DBManipulation) o).dbName)
                && ComparatorUtils.equals(dmlConfig, ((DBManipulation) o).dmlConfig);
    }

    @Override
    public int hashCode() {
        return dbName == null ? 0 : dbName.hashCode();
    }

    @Override
    public String toString() {
        return "DBManipulation[" + dbName + ":" + dmlConfig + "]";
    }
}
