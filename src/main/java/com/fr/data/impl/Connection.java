package com.fr.data.impl;

/**
 * A database connection setting, from which JDBC connections are opened.
 */
public interface Connection {

    /**
     * Opens a new JDBC connection; the caller closes it.
     */
    java.sql.Connection createConnection() throws Exception;

    /**
     * The charset the database stores text in, when it differs from what the driver reports;
     * null when no repair is needed.
     */
    String getOriginalCharsetName();

    /**
     * The charset text is repaired to (with getOriginalCharsetName); null when none.
     */
    String getNewCharsetName();
}
