package com.fr.write.config;

import com.fr.general.ComparatorUtils;
import com.fr.stable.StableUtils;

import java.io.Serializable;

/**
 * One column of a table a submit writes to: the column name, the value to write (a constant, a
 * formula or a cell), whether the column belongs to the key that finds the database row, and
 * whether an update may leave the column out when its value did not change.
 */
public class ColumnConfig implements Serializable, Cloneable {

    private String columnName;
    private Object columnValue;
    private boolean isKey;
    private boolean skipUnmodified;

    public ColumnConfig(String columnName, Object columnValue, boolean isKey, boolean skipUnmodified) {
        this.columnName = columnName;
        this.columnValue = columnValue;
        this.isKey = isKey;
        this.skipUnmodified = skipUnmodified;
    }

    public String getColumnName() {
        return columnName;
    }

    public Object getColumnValue() {
        return columnValue;
    }

    public void setColumnValue(Object columnValue) {
        this.columnValue = columnValue;
    }

    public boolean isKey() {
        return isKey;
    }

    public boolean isSkipUnmodified() {
        return skipUnmodified;
    }

    @Override
    public Object clone() throws CloneNotSupportedException {
        ColumnConfig cloned = (ColumnConfig) super.clone();
        cloned.columnValue = StableUtils.cloneObject(columnValue);
        return cloned;
    }

    @Override
    public boolean equals(Object o) {
        if (!(o instanceof ColumnConfig)) {
            return false;
        }
        ColumnConfig other = (ColumnConfig) o;
        return ComparatorUtils.equals(columnName, other.columnName)
                && ComparatorUtils.equals(columnValue, other.columnValue)
                && isKey == other.isKey && skipUnmodified == other.skipUnmodified;
    }

    @Override
    public int hashCode() {
        return columnName == null ? 0 : columnName.hashCode();
    }

    @Override
    public String toString() {
        return columnName + "=" + columnValue + (isKey ? "(key)" : "");
    }
}
