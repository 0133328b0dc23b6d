package com.fr.write;

import java.sql.Connection;

/**
 * A submitter that writes a report's data to a database itself. The submit hands it the
 * connection of its data source before running it.
 */
public interface BuiltInSQLSubmiterProvider {

    /**
     * @return the name of the database connection the data goes to
     */
    String getDBName();

    void setConnection(Connection conn);

    Connection getConnection();
}
