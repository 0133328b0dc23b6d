package com.fr.data.impl;

import com.fr.stable.xml.XMLPrintWriter;
import com.fr.stable.xml.XMLable;
import com.fr.stable.xml.XMLableReader;

import javax.naming.InitialContext;
import javax.naming.NamingException;
import javax.sql.DataSource;
import java.sql.Connection;
import java.sql.SQLException;

/**
 * A database connection known by name. The server defines it as a data source of the container,
 * found in JNDI under java:comp/env/jdbc/&lt;name&gt;.
 */
public class NameDatabaseConnection implements com.fr.data.impl.Connection, XMLable {

    private static final String JNDI_PREFIX = "java:comp/env/jdbc/";

    private String name;

    public NameDatabaseConnection() {
    }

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

    @Override
    public String getOriginalCharsetName() {
        return null;
    }

    @Override
    public String getNewCharsetName() {
        return null;
    }

    /**
     * Reads the name of a table data's connection: the "DatabaseName" tag's name.
     */
    @Override
    public void readXML(XMLableReader reader) {
        if (reader.isChildNode() && "DatabaseName".equals(reader.getTagName())) {
            name = reader.getAttrAsString("name", name);
        }
    }

    @Override
    public void writeXML(XMLPrintWriter writer) {
        writer.startTAG("DatabaseName").attr("name", name).end();
    }

    @Override
    public Object clone() throws CloneNotSupportedException {
        return super.clone();
    }
}
