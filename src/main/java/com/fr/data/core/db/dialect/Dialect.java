package com.fr.data.core.db.dialect;

import java.sql.CallableStatement;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;

/**
 * How queries run on a kind of database. The plain dialect uses forward-only, read-only
 * statements; stored procedures are called with a callable statement.
 */
public class Dialect {

    /**
     * A statement for the query on the connection.
     */
    public Statement createStatement(Connection connection, String sql) throws SQLException {
        return connection.createStatement(ResultSet.TYPE_FORWARD_ONLY, ResultSet.CONCUR_READ_ONLY);
    }

    public ResultSet executeQuery(Statement statement, String sql, Connection connection) throws SQLException {
        return statement.executeQuery(sql);
    }

    /**
     * Calls a stored procedure; the result holds the statement and its first result set (null
     * when it gives none).
     */
    public Object[] remoteProcedureCall(Connection connection, String sql) throws SQLException {
        CallableStatement call = connection.prepareCall(sql);
        try {
            boolean hasResult = call.execute();
            return new Object[]{call, hasResult ? call.getResultSet() : null};
        } catch (SQLException e) {
            try {
                call.close();
            } catch (SQLException ignored) {
            }
            throw e;
        }
    }
}
