package com.fr.data.core.db.dml;

import com.fr.stable.StringUtils;

import java.io.Serializable;

/**
 * A database table a statement works on, named with an optional schema ("schema.table").
 */
public class Table implements Serializable, Cloneable {

    private String schema;
    private String name;

    /**
     * @param name the table name; a "schema.table" name is split at its first dot
     */
    public Table(String name) {
        int dot = name == null ? -1 : name.indexOf('.');
        if (dot > 0) {
            this.schema = name.substring(0, dot);
            this.name = name.substring(dot + 1);
        } else {
            this.name = name;
        }
    }

    public Table(String schema, String name) {
        this.schema = schema;
        this.name = name;
    }

    public String getSchema() {
        return schema;
    }

    public String getName() {
        return name;
    }

    /**
     * @return the name as written in SQL, with its schema when there is one
     */
    public String toStatementSQLString() {
        return StringUtils.isEmpty(schema) ? name : schema + "." + name;
    }

    @Override
    public boolean equals(Object o) {
        if (!(o instanceof Table)) {
            return false;
        }
        Table other = (Table) o;
        return StringUtils.equals(schema, other.schema) && StringUtils.equals(name, other.name);
    }

    @Override
    public int hashCode() {
        return name == null ? 0 : name.hashCode();
    }

    @Override
    public Object clone() throws CloneNotSupportedException {
        return super.clone();
    }

    @Override
    public String toString() {
        return toStatementSQLString();
    }
}
