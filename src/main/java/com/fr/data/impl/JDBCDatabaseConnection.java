package com.fr.data.impl;

import java.sql.DriverManager;

/**
 * A connection setting by JDBC driver class, URL, user and password.
 */
public class JDBCDatabaseConnection implements Connection {

    private String driver;
    private String url;
    private String user;
    private String password;
    private String originalCharsetName;
    private String newCharsetName;

    public JDBCDatabaseConnection(String driver, String url, String user, String password) {
        this.driver = driver;
        this.url = url;
        this.user = user;
        this.password = password;
    }

    /**
     * Loads the driver class (when named) and opens a connection to the URL.
     */
    @Override
    public java.sql.Connection createConnection() throws Exception {
        if (driver != null && driver.length() > 0) {
            Class.forName(driver);
        }
        return DriverManager.getConnection(url, user, password);
    }

    @Override
    public String getOriginalCharsetName() {
        return originalCharsetName;
    }

    @Override
    public String getNewCharsetName() {
        return newCharsetName;
    }
}
