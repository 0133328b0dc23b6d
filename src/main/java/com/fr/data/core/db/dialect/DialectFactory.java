package com.fr.data.core.db.dialect;

import java.sql.Connection;

/**
 * The dialect of a connection's database.
 */
public class DialectFactory {

    private static final Dialect DEFAULT = new Dialect();

    private DialectFactory() {
    }

    /**
     * The dialect for the connection; every database uses the plain JDBC one.
     */
    public static Dialect generateDialect(Connection connection) {
        return DEFAULT;
    }
}
