package com.fr.write.config;

import java.sql.Connection;
import java.sql.SQLException;

/**
 * Writes each row the way its state asks: a row deleted on the page is deleted by its key, a row
 * inserted on the page is inserted, and any other row is updated by its key, or inserted when no
 * database row has that key yet.
 */
public class IntelliDMLConfig extends DMLConfig {

    @Override
    public int dealWithRow(Connection conn, Object[] values, Object[] keyValues,
                           boolean deleted, boolean newInsert) throws SQLException {
        if (deleted) {
            // A row inserted and deleted again on the page never reached the database. Without
            // key columns nothing says which row to delete, so nothing is deleted.
            if (newInsert || !hasKey()) {
                return 0;
            }
            return delete(conn, keyValues);
        }
        if (newInsert || !hasKey()) {
            return insert(conn, values);
        }
        int updated = update(conn, values, keyValues);
        if (updated == 0) {
            return insert(conn, values);
        }
        return Math.max(updated, 0);
    }
}
