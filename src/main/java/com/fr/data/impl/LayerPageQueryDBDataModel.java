package com.fr.data.impl;

import com.fr.base.Parameter;
import com.fr.data.core.db.DBUtils;
import com.fr.general.data.TableDataException;
import com.fr.stable.StringUtils;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

/**
 * The rows of a database query read one page at a time, for a layered report: only the page that
 * holds the asked row is kept in memory. The page query is run when the table data gives one,
 * else the query itself; its ${name} places are bound, as statement parameters, to the values of
 * the parameters of that name. The row count comes from a count over the query.
 */
public class LayerPageQueryDBDataModel extends AbstractQueryDataModel {

    private final Connection database;
    private final String sql;
    private final String pageQuerySql;
    private final Parameter[] parameters;
    private final int pageSize;

    private List<String> columnNames;
    private int rowCount = -1;
    private int pageStart = -1;
    private List<Object[]> pageRows = new ArrayList<Object[]>();

    /**
     * @param database           the connection to run the queries on
     * @param sql                the query of the table data
     * @param dataQueryProcessor what the table data gives to make page queries; the page is cut
     *                           from the rows of the query here, so it is not needed
     * @param pageQuerySql       the table data's page query, or null to page the query itself
     * @param parameters         the values of the query's ${name} places
     * @param pageSize           the number of rows in one page
     */
    public LayerPageQueryDBDataModel(Connection database, String sql, Object dataQueryProcessor,
                                     String pageQuerySql, Parameter[] parameters, int pageSize) {
        this.database = database;
        this.sql = sql;
        this.pageQuerySql = pageQuerySql;
        this.parameters = parameters == null ? new Parameter[0] : parameters;
        this.pageSize = Math.max(1, pageSize);
    }

    private String pageQuery() {
        return StringUtils.isBlank(pageQuerySql) ? sql : pageQuerySql;
    }

    /**
     * Turns the ${name} places into "?" as DBTableData.bind does and fills values with the
     * parameters' values in order; a name no parameter has is bound as null.
     */
    private String bind(String query, List<Object> values) {
        return DBTableData.bind(query, name -> {
            for (Parameter parameter : parameters) {
                if (parameter.getName() != null && parameter.getName().equalsIgnoreCase(name)) {
                    return parameter.getValue();
                }
            }
            return null;
        }, values);
    }

    private PreparedStatement prepare(java.sql.Connection connection, String query) throws SQLException {
        List<Object> values = new ArrayList<Object>();
        PreparedStatement statement = connection.prepareStatement(bind(query, values));
        for (int i = 0; i < values.size(); i++) {
            statement.setObject(i + 1, values.get(i));
        }
        return statement;
    }

    /**
     * Reads the page that holds the row, unless it is the page kept already.
     */
    private void loadPage(int rowIndex) throws TableDataException {
        int start = rowIndex / pageSize * pageSize;
        if (start == pageStart && columnNames != null) {
            return;
        }
        java.sql.Connection connection = null;
        PreparedStatement statement = null;
        ResultSet resultSet = null;
        try {
            connection = database.createConnection();
            statement = prepare(connection, pageQuery());
            statement.setMaxRows(start + pageSize);
            statement.setFetchSize(pageSize);
            resultSet = statement.executeQuery();
            ResultSetMetaData meta = resultSet.getMetaData();
            List<String> names = new ArrayList<String>();
            for (int i = 1; i <= meta.getColumnCount(); i++) {
                names.add(meta.getColumnLabel(i));
            }
            List<Object[]> rows = new ArrayList<Object[]>();
            for (int row = 0; resultSet.next(); row++) {
                if (row < start) {
                    continue;
                }
                Object[] values = new Object[names.size()];
                for (int i = 0; i < values.length; i++) {
                    values[i] = resultSet.getObject(i + 1);
                }
                rows.add(values);
            }
            columnNames = names;
            pageRows = rows;
            pageStart = start;
        } catch (Exception e) {
            throw new TableDataException(e.getMessage(), e);
        } finally {
            DBUtils.close(resultSet);
            DBUtils.close(statement);
            DBUtils.close(connection);
        }
    }

    @Override
    public int getColumnCount() throws TableDataException {
        loadPage(Math.max(pageStart, 0));
        return columnNames.size();
    }

    @Override
    public String getColumnName(int columnIndex) throws TableDataException {
        loadPage(Math.max(pageStart, 0));
        return columnNames.get(columnIndex);
    }

    @Override
    public int getColumnIndex(String name) throws TableDataException {
        loadPage(Math.max(pageStart, 0));
        for (int i = 0; i < columnNames.size(); i++) {
            if (columnNames.get(i).equalsIgnoreCase(name)) {
                return i;
            }
        }
        return -1;
    }

    @Override
    public boolean hasRow(int rowIndex) throws TableDataException {
        return rowIndex >= 0 && rowIndex < getRowCount();
    }

    /**
     * The number of rows of the query, counted by the database once.
     */
    @Override
    public int getRowCount() throws TableDataException {
        if (rowCount >= 0) {
            return rowCount;
        }
        java.sql.Connection connection = null;
        PreparedStatement statement = null;
        ResultSet resultSet = null;
        try {
            connection = database.createConnection();
            statement = prepare(connection, "SELECT COUNT(*) FROM (" + sql + ") FR_LAYER_COUNT");
            resultSet = statement.executeQuery();
            rowCount = resultSet.next() ? resultSet.getInt(1) : 0;
            return rowCount;
        } catch (Exception e) {
            throw new TableDataException(e.getMessage(), e);
        } finally {
            DBUtils.close(resultSet);
            DBUtils.close(statement);
            DBUtils.close(connection);
        }
    }

    @Override
    public Object getValueAt(int rowIndex, int columnIndex) throws TableDataException {
        loadPage(rowIndex);
        int index = rowIndex - pageStart;
        if (rowIndex < 0 || index >= pageRows.size()) {
            throw new TableDataException("No row " + rowIndex);
        }
        return pageRows.get(index)[columnIndex];
    }

    /**
     * Drops the page kept; every query closed its connection already.
     */
    @Override
    public void release() {
        pageRows = new ArrayList<Object[]>();
        pageStart = -1;
    }
}
