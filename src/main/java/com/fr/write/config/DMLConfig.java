package com.fr.write.config;

import com.fr.data.core.db.dml.Table;
import com.fr.general.ComparatorUtils;
import com.fr.stable.ColumnRow;
import com.fr.stable.xml.XMLPrintWriter;
import com.fr.stable.xml.XMLable;
import com.fr.stable.xml.XMLableReader;
import com.fr.write.DBManipulation;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

/**
 * Says how a submit writes its rows to one table: the table and its columns. The statements it
 * builds take every value as a parameter. Subclasses decide which statement a row needs.
 */
public abstract class DMLConfig implements XMLable {

    private static final String TABLE_TAG = "Table";
    private static final String COLUMN_TAG = "ColumnConfig";

    private Table table;
    private List<ColumnConfig> columnConfigList = new ArrayList<ColumnConfig>();

    public void setTable(Table table) {
        this.table = table;
    }

    public void addColumnConfig(ColumnConfig columnConfig) {
        this.columnConfigList.add(columnConfig);
    }

    public ColumnConfig getColumnConfig(int index) {
        return columnConfigList.get(index);
    }

    public int getColumnConfigCount() {
        return columnConfigList.size();
    }

    /**
     * Writes one row.
     *
     * @param conn       the connection, neither committed nor closed here
     * @param values     the row's value of each column config, by index
     * @param keyValues  the value each column had when the row was loaded, by index; it finds the
     *                   database row when a key changed
     * @param deleted    the row was deleted on the page
     * @param newInsert  the row was inserted on the page
     * @return the number of database rows written
     */
    public abstract int dealWithRow(Connection conn, Object[] values, Object[] keyValues,
                                    boolean deleted, boolean newInsert) throws SQLException;

    /**
     * INSERT INTO table (c1, c2 ...) VALUES (?, ? ...)
     */
    protected int insert(Connection conn, Object[] values) throws SQLException {
        StringBuilder names = new StringBuilder();
        StringBuilder marks = new StringBuilder();
        List<Object> params = new ArrayList<Object>();
        for (int i = 0, len = getColumnConfigCount(); i < len; i++) {
            if (names.length() > 0) {
                names.append(", ");
                marks.append(", ");
            }
            names.append(getColumnConfig(i).getColumnName());
            marks.append('?');
            params.add(values[i]);
        }
        String sql = "INSERT INTO " + table.toStatementSQLString() + " (" + names + ") VALUES (" + marks + ")";
        return executeUpdate(conn, sql, params);
    }

    /**
     * UPDATE table SET c1 = ? ... WHERE k1 = ? ...; a column that may be skipped is left out when
     * its value equals the one it was loaded with.
     *
     * @return the number of rows updated, -1 when nothing needed to be set
     */
    protected int update(Connection conn, Object[] values, Object[] keyValues) throws SQLException {
        StringBuilder sets = new StringBuilder();
        List<Object> params = new ArrayList<Object>();
        for (int i = 0, len = getColumnConfigCount(); i < len; i++) {
            ColumnConfig column = getColumnConfig(i);
            if (column.isSkipUnmodified() && ComparatorUtils.equals(values[i], keyValues[i])) {
                continue;
            }
            if (sets.length() > 0) {
                sets.append(", ");
            }
            sets.append(column.getColumnName()).append(" = ?");
            params.add(values[i]);
        }
        if (sets.length() == 0) {
            return -1;
        }
        String sql = "UPDATE " + table.toStatementSQLString() + " SET " + sets + keyCondition(keyValues, params);
        return executeUpdate(conn, sql, params);
    }

    /**
     * DELETE FROM table WHERE k1 = ? ...
     */
    protected int delete(Connection conn, Object[] keyValues) throws SQLException {
        List<Object> params = new ArrayList<Object>();
        String sql = "DELETE FROM " + table.toStatementSQLString() + keyCondition(keyValues, params);
        return executeUpdate(conn, sql, params);
    }

    /**
     * @return true when at least one column is a key column
     */
    protected boolean hasKey() {
        for (ColumnConfig column : columnConfigList) {
            if (column.isKey()) {
                return true;
            }
        }
        return false;
    }

    private String keyCondition(Object[] keyValues, List<Object> params) {
        StringBuilder where = new StringBuilder();
        for (int i = 0, len = getColumnConfigCount(); i < len; i++) {
            ColumnConfig column = getColumnConfig(i);
            if (!column.isKey()) {
                continue;
            }
            where.append(where.length() == 0 ? " WHERE " : " AND ");
            // "= NULL" matches nothing, so a null key is looked for with IS NULL.
            if (keyValues[i] == null) {
                where.append(column.getColumnName()).append(" IS NULL");
            } else {
                where.append(column.getColumnName()).append(" = ?");
                params.add(keyValues[i]);
            }
        }
        return where.toString();
    }

    private int executeUpdate(Connection conn, String sql, List<Object> params) throws SQLException {
        PreparedStatement ps = conn.prepareStatement(sql);
        try {
            for (int i = 0; i < params.size(); i++) {
                ps.setObject(i + 1, params.get(i));
            }
            return ps.executeUpdate();
        } finally {
            ps.close();
        }
    }

    @Override
    public void readXML(XMLableReader reader) {
        if (reader.isAttr()) {
            this.columnConfigList.clear();
        } else if (reader.isChildNode()) {
            String tagName = reader.getTagName();
            if (TABLE_TAG.equals(tagName)) {
                String schema = reader.getAttrAsString("schema", null);
                this.table = new Table(schema, reader.getAttrAsString("name", null));
            } else if (COLUMN_TAG.equals(tagName)) {
                String name = reader.getAttrAsString("name", null);
                boolean isKey = reader.getAttrAsBoolean("isKey", false);
                boolean skipUnmodified = reader.getAttrAsBoolean("skipUnmodified", false);
                addColumnConfig(new ColumnConfig(name, DBManipulation.readColumnValue(reader), isKey, skipUnmodified));
            }
        }
    }

    @Override
    public void writeXML(XMLPrintWriter writer) {
        if (table != null) {
            writer.startTAG(TABLE_TAG);
            if (table.getSchema() != null) {
                writer.attr("schema", table.getSchema());
            }
            writer.attr("name", table.getName()).end();
        }
        for (ColumnConfig column : columnConfigList) {
            writer.startTAG(COLUMN_TAG).attr("name", column.getColumnName())
                    .attr("isKey", column.isKey()).attr("skipUnmodified", column.isSkipUnmodified());
            DBManipulation.writeColumnValue(writer, column.getColumnValue());
            writer.end();
        }
    }

    @Override
    public Object clone() throws CloneNotSupportedException {
        DMLConfig cloned = (DMLConfig) super.clone();
        cloned.columnConfigList = new ArrayList<ColumnConfig>();
        for (ColumnConfig column : columnConfigList) {
            cloned.columnConfigList.add((ColumnConfig) column.clone());
        }
        return cloned;
    }

    @Override
    public String toString() {
        return table + columnConfigList.toString();
    }
}
