package com.fr.data.impl;

import javax.naming.InitialContext;
import javax.naming.NamingException;
import javax.sql.DataSource;
import java.sql.Connection;
import java.sql.SQLException;

/**
 * A database connection known by name. The server defines it as a data source of the container,
 * found in JNDI under java:comp/env/jdbc/&lt;name&gt;.
 */
public class NameDatabaseConnection {

    private static final String JNDI_PREFIX = "java:comp/env/jdbc/";

    private final String name;

    public NameDatabaseConnection(String name) {
        this.name = name;
    }

    /**
     * @return a new connection from the named data source
     * @throws SQLException when no data source of that name is defined or it gives no connection
     */
    public Connection createConnection() throws SQLException {
        DataSource dataSource;
        try {
            dataSource = (DataSource) new InitialContext().lookup(JNDI_PREFIX + name);
        } catch (NamingException e) {
            throw new SQLException("No database connection named " + name + ".", e);
        }
        return dataSource.getConnection();
    }
}
