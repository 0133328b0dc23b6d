/*
 * Runs the query only when first needed: the first column or row call opens the connection, binds
 * the values and reads the column labels, and later row calls pull more rows from the open result
 * set into memory until the asked index is covered. Rows once read stay in the list, so going back
 * to an earlier row never queries again. When the result set runs out, its statement and
 * connection are closed at once.
 */
package com.fr.data.impl;

import com.fr.data.core.db.DBUtils;
import com.fr.general.data.TableDataException;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

/**
 * The rows of an SQL query, fetched from the database as they are asked for (row by row, not all
 * at once). The query's values are bound as statement parameters. release closes the
 * connection.
 */
public class LayerDBDataModel extends AbstractDBDataModel {

    private final Connection database;

    private final String sql;

    private final Object[] values;

    /**
     * Stay open between calls while rows remain unread; open, fetchTo and closeAll share them.
     */
    private java.sql.Connection connection;
    private PreparedStatement statement;
    private ResultSet resultSet;
    private List<String> columnNames;
    /**
     * Every row read so far; a row's list index is its position in the query's result.
     */
    private final List<Object[]> rows = new ArrayList<Object[]>();
    /**
     * Set once the result set has no more rows, so fetchTo stops calling next on a closed result
     * set.
     */
    private boolean finished = false;

    public LayerDBDataModel(Connection database, String sql) {
        this(database, sql, new Object[0]);
    }

    /**
     * @param values the values of the query's "?" placeholders, in order
     */
    public LayerDBDataModel(Connection database, String sql, Object[] values) {
        this.database = database;
        this.sql = sql;
        // A null array is treated as a query with no placeholders.
        this.values = values == null ? new Object[0] : values;
    }

    private void open() throws TableDataException {
        // columnNames is set only after every step succeeds, so a failed open leaves it null and
        // the next call tries again.
        if (columnNames != null) {
            return;
        }
        try {
            connection = database.createConnection();
            statement = connection.prepareStatement(sql);
            for (int i = 0; i < values.length; i++) {
                // JDBC parameter positions start at 1.
                statement.setObject(i + 1, values[i]);
            }
            resultSet = statement.executeQuery();
            ResultSetMetaData meta = resultSet.getMetaData();
            List<String> names = new ArrayList<String>();
            for (int i = 1; i <= meta.getColumnCount(); i++) {
                // The label is used, so a column alias in the query gives the name.
                names.add(meta.getColumnLabel(i));
            }
            columnNames = names;
        } catch (Exception e) {
            // Closes whatever was opened before the failure, then wraps the error.
            closeAll();
            throw new TableDataException(e.getMessage(), e);
        }
    }

    /**
     * Fetches rows until row index is loaded or the rows end.
     */
    private void fetchTo(int index) throws TableDataException {
        open();
        try {
            // With 2 rows cached, index 4 reads up to 3 more rows (indexes 2, 3 and 4), fewer if
            // the rows end first.
            while (!finished && rows.size() <= index) {
                if (resultSet.next()) {
                    Object[] row = new Object[columnNames.size()];
                    for (int i = 0; i < row.length; i++) {
                        row[i] = resultSet.getObject(i + 1);
                    }
                    rows.add(row);
                } else {
                    finished = true;
                    closeAll();
                }
            }
        } catch (SQLException e) {
            throw new TableDataException(e.getMessage(), e);
        }
    }

    @Override
    public int getColumnCount() throws TableDataException {
        open();
        return columnNames.size();
    }

    @Override
    public String getColumnName(int columnIndex) throws TableDataException {
        open();
        return columnNames.get(columnIndex);
    }

    @Override
    public int getColumnIndex(String name) throws TableDataException {
        open();
        for (int i = 0; i < columnNames.size(); i++) {
            // Matches ignore case; the first match wins, and -1 means none.
            if (columnNames.get(i).equalsIgnoreCase(name)) {
                return i;
            }
        }
        return -1;
    }

    @Override
    public boolean hasRow(int rowIndex) throws TableDataException {
        fetchTo(rowIndex);
        // For a negative index fetchTo reads nothing, and the range check then gives false.
        return rowIndex >= 0 && rowIndex < rows.size();
    }

    /**
     * The number of rows; fetches all of them.
     */
    @Override
    public int getRowCount() throws TableDataException {
        // No row count reaches this index, so the loop reads until the rows end.
        fetchTo(Integer.MAX_VALUE - 1);
        return rows.size();
    }

    @Override
    public Object getValueAt(int rowIndex, int columnIndex) throws TableDataException {
        if (!hasRow(rowIndex)) {
            throw new TableDataException("No row " + rowIndex);
        }
        // An out-of-range columnIndex throws ArrayIndexOutOfBoundsException.
        return rows.get(rowIndex)[columnIndex];
    }

    private void closeAll() {
        DBUtils.close(resultSet);
        DBUtils.close(statement);
        DBUtils.close(connection);
        resultSet = null;
        statement = null;
        connection = null;
    }

    @Override
    public void release() {
        closeAll();
    }
}
