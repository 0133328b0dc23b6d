package com.fr.data.impl;

/**
 * A database connection setting, from which JDBC connections are opened.
 */
public interface Connection {

    /**
     * Opens a new JDBC connection; the caller closes it.
     */
    java.sql.Connection createConnection() throws Exception;
}
