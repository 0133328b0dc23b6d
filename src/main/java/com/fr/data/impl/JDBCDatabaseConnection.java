package com.fr.data.impl;

import com.fr.stable.xml.XMLPrintWriter;
import com.fr.stable.xml.XMLable;
import com.fr.stable.xml.XMLableReader;

import java.sql.DriverManager;

/**
 * A connection setting by JDBC driver class, URL, user and password.
 */
public class JDBCDatabaseConnection implements Connection, XMLable {

    private static final String XML_TAG = "JDBCDatabaseAttr";

    private String driver;
    private String url;
    private String user;
    private String password;
    private String originalCharsetName;
    private String newCharsetName;

    public JDBCDatabaseConnection() {
    }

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

    /**
     * Reads the setting of a table data's inline connection: the "JDBCDatabaseAttr" tag's driver,
     * url, user and password.
     */
    @Override
    public void readXML(XMLableReader reader) {
        if (reader.isChildNode() && XML_TAG.equals(reader.getTagName())) {
            driver = reader.getAttrAsString("driver", driver);
            url = reader.getAttrAsString("url", url);
            user = reader.getAttrAsString("user", user);
            password = reader.getAttrAsString("password", password);
        }
    }

    @Override
    public void writeXML(XMLPrintWriter writer) {
        writer.startTAG(XML_TAG).attr("driver", driver).attr("url", url).attr("user", user).attr("password", password).end();
    }

    @Override
    public Object clone() throws CloneNotSupportedException {
        return super.clone();
    }
}
