package com.fr.data.core.db;

import com.fr.log.FineLoggerFactory;

import com.fr.data.impl.JDBCDatabaseConnection;

import java.io.UnsupportedEncodingException;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.Iterator;
import java.util.Map;

/**
 * JDBC helpers of the program.
 */
public class DBUtils {

    private DBUtils() {
    }

    /**
     * Rolls back a connection that is not in auto-commit mode; a failure is only logged, since it
     * happens while another failure is being handled.
     */
    public static void rollback(Connection conn) {
        if (conn == null) {
            return;
        }
        try {
            if (!conn.getAutoCommit()) {
                conn.rollback();
            }
        } catch (SQLException e) {
            FineLoggerFactory.getLogger().error(e.getMessage(), e);
        }
    }

    /**
     * Commits and closes every connection of the map (values are connections), then empties it.
     * Every connection is closed even when a commit fails; the first failure is thrown afterwards.
     */
    public static void commitConnections(Map connMap) throws SQLException {
        SQLException failure = null;
        for (Iterator it = connMap.values().iterator(); it.hasNext(); ) {
            Connection conn = (Connection) it.next();
            try {
                if (!conn.isClosed() && !conn.getAutoCommit()) {
                    conn.commit();
                }
            } catch (SQLException e) {
                if (failure == null) {
                    failure = e;
                }
            } finally {
                try {
                    conn.close();
                } catch (SQLException e) {
                    FineLoggerFactory.getLogger().error(e.getMessage(), e);
                }
            }
        }
        connMap.clear();
        if (failure != null) {
            throw failure;
        }
    }

    /**
     * The setting of the embedded (H2) database of that name: type 1 kept in memory, otherwise in
     * a file of the working directory.
     */
    public static com.fr.data.impl.Connection getEmbeddedDB(String name, int type) {
        String url = type == 1 ? "jdbc:h2:mem:" + name + ";DB_CLOSE_DELAY=-1" : "jdbc:h2:./" + name;
        return new JDBCDatabaseConnection("org.h2.Driver", url, "sa", "");
    }

    /**
     * Closes quietly (a failure is logged); null is ignored.
     */
    public static void close(Connection connection) {
        if (connection != null) {
            try {
                connection.close();
            } catch (SQLException e) {
                FineLoggerFactory.getLogger().error(e.getMessage(), e);
            }
        }
    }

    public static void close(Statement statement) {
        if (statement != null) {
            try {
                statement.close();
            } catch (SQLException e) {
                FineLoggerFactory.getLogger().error(e.getMessage(), e);
            }
        }
    }

    public static void close(ResultSet resultSet) {
        if (resultSet != null) {
            try {
                resultSet.close();
            } catch (SQLException e) {
                FineLoggerFactory.getLogger().error(e.getMessage(), e);
            }
        }
    }

    /**
     * Whether the statement calls a stored procedure ({call ...}, call, exec or execute).
     */
    public static boolean isProcedure(String sql) {
        if (sql == null) {
            return false;
        }
        String s = sql.trim().toLowerCase();
        return s.startsWith("{call") || s.startsWith("{ call") || s.startsWith("call ")
                || s.startsWith("exec ") || s.startsWith("execute ");
    }

    /**
     * Text read in one charset that was stored in another, repaired: its bytes in the original
     * charset read in the new one. Unknown charsets leave it as it is.
     */
    public static String changeCharset(String text, String originalCharsetName, String newCharsetName) {
        if (text == null || originalCharsetName == null || newCharsetName == null) {
            return text;
        }
        try {
            return new String(text.getBytes(originalCharsetName), newCharsetName);
        } catch (UnsupportedEncodingException e) {
            return text;
        }
    }
}
