/*
 * Turns a named table data into a widget value. createAttrResult runs the live data model through
 * the calculator and copies its rows, keeping only the columns whose names were chosen. The name
 * and the column list are stored in XML as a "TableDataConfigAttr" tag holding tableName, followed
 * by one "Column" tag for each chosen column. readXML and writeXML keep that shape, and clone
 * copies the column list so the copy and the original never share it.
 */
package com.fr.form.data;

import com.fr.data.api.DataModelAssist;
import com.fr.general.ComparatorUtils;
import com.fr.general.data.DataModel;
import com.fr.general.data.TableDataException;
import com.fr.script.Calculator;
import com.fr.stable.xml.XMLPrintWriter;
import com.fr.stable.xml.XMLable;
import com.fr.stable.xml.XMLableReader;

import java.util.ArrayList;
import java.util.List;

/**
 * A widget value taken from a table data as a whole: the rows of the named table data, limited
 * to the chosen columns (all columns when none is chosen).
 */
public class DataTableConfig implements XMLable {

    private String tableDataName;

    /**
     * Chosen column names in the order they were read; an empty list means every column of the
     * model is kept.
     */
    private List<String> columnNames = new ArrayList<String>();

    public DataTableConfig() {
    }

    public String getTableDataName() {
        return tableDataName;
    }

    public void setTableName(String tableDataName) {
        this.tableDataName = tableDataName;
    }

    /**
     * The rows of the table data for the calculator, each an array of the chosen columns' values;
     * an empty array when the table data is unknown.
     */
    public Object createAttrResult(Calculator calculator) {
        // A null model gives zero rows instead of null, so callers can always loop over the
        // result.
        DataModel model = DataModelAssist.executeLiveDataModel(calculator, tableDataName);
        if (model == null) {
            return new Object[0][];
        }
        try {
            // Indexes are gathered in model order, not chosen order. For example, model columns
            // [id, name, price] with columnNames [price, id] give columns [0, 2], so each row
            // holds id, then price.
            List<Integer> columns = new ArrayList<Integer>();
            for (int c = 0, n = model.getColumnCount(); c < n; c++) {
                if (columnNames.isEmpty() || columnNames.contains(model.getColumnName(c))) {
                    columns.add(c);
                }
            }
            // Every row array has columns.size() slots, so all rows line up with the kept columns.
            Object[][] rows = new Object[model.getRowCount()][];
            for (int r = 0; r < rows.length; r++) {
                rows[r] = new Object[columns.size()];
                for (int i = 0; i < columns.size(); i++) {
                    rows[r][i] = model.getValueAt(r, columns.get(i));
                }
            }
            return rows;
        } catch (TableDataException e) {
            // A failure while reading the model drops every row, including rows already copied.
            return new Object[0][];
        }
    }

    @Override
    public void readXML(XMLableReader reader) {
        // The element's own attributes start a fresh read. The column list is replaced, and the
        // current name stays when tableName is absent.
        if (reader.isAttr()) {
            columnNames = new ArrayList<String>();
            String name = reader.getAttrAsString("tableName", null);
            if (name != null) {
                tableDataName = name;
            }
        } else if ("Column".equals(reader.getTagName())) {
            // Column tags add their names in document order. A Column with no name is skipped, and
            // duplicate names are kept.
            String column = reader.getAttrAsString("name", null);
            if (column != null) {
                columnNames.add(column);
            }
        } else if ("TableDataConfigAttr".equals(reader.getTagName())) {
            // The name in a TableDataConfigAttr tag wins; the current name stays when the tag has
            // none.
            tableDataName = reader.getAttrAsString("tableName", tableDataName);
        }
    }

    @Override
    public void writeXML(XMLPrintWriter writer) {
        writer.startTAG("TableDataConfigAttr");
        if (tableDataName != null) {
            writer.attr("tableName", tableDataName);
        }
        writer.end();
        for (String column : columnNames) {
            writer.startTAG("Column").attr("name", column).end();
        }
    }

    @Override
    public Object clone() throws CloneNotSupportedException {
        DataTableConfig clone = (DataTableConfig) super.clone();
        // super.clone shares the list, so a new one is made; columns added to the clone then stay
        // out of the original.
        clone.columnNames = new ArrayList<String>(columnNames);
        return clone;
    }

    @Override
    public boolean equals(Object obj) {
        // Column order counts: the lists [a, b] and [b, a] make two configs unequal.
        return obj instanceof DataTableConfig && ComparatorUtils.equals(tableDataName, ((DataTableConfig) obj).tableDataName)
                && columnNames.equals(((DataTableConfig) obj).columnNames);
    }

    @Override
    public int hashCode() {
        // Only the name feeds the hash. Equal configs always have equal names, so the hash stays
        // consistent with equals.
        return tableDataName == null ? 0 : tableDataName.hashCode();
    }
}
