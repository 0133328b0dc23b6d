package com.fr.general.data;

import com.fr.log.FineLoggerFactory;
import com.fr.stable.script.CalculatorProvider;

import java.io.Serializable;

/**
 * A column of a table data, named either by its name or by its number: "#3" is the third
 * column, counted from 1.
 */
public class TableDataColumn implements Serializable {

    private final String name;
    private final int index;

    private TableDataColumn(String name, int index) {
        this.name = name;
        this.index = index;
    }

    /**
     * @param name the name of the column, or "#" and its number, as {@link #getColumnName} gives it
     * @return the column
     */
    public static TableDataColumn createColumn(String name) {
        if (name.matches("#\\d+")) {
            return new TableDataColumn(null, Integer.parseInt(name.substring(1)));
        }
        return new TableDataColumn(name, 0);
    }

    /**
     * @return the name of the column: its name, or "#" and its number
     */
    public static String getColumnName(TableDataColumn column) {
        if (column == null) {
            return null;
        }
        return column.name != null ? column.name : "#" + column.index;
    }

    /**
     * @param model      the data
     * @param calculator the calculator (not needed to find a column by name or number)
     * @return the index of the column in the data, from 0, or -1 when it has no such column or
     * the data can not be read
     */
    public int getColumnIndex(DataModel model, CalculatorProvider calculator) {
        try {
            if (this.name == null) {
                return this.index - 1 < model.getColumnCount() ? this.index - 1 : -1;
            }
            return model.getColumnIndex(this.name);
        } catch (TableDataException e) {
            FineLoggerFactory.getLogger().error(e.getMessage(), e);
            return -1;
        }
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof TableDataColumn && getColumnName(this).equals(getColumnName((TableDataColumn) o));
    }

    @Override
    public int hashCode() {
        return getColumnName(this).hashCode();
    }

    @Override
    public String toString() {
        return getColumnName(this);
    }
}
