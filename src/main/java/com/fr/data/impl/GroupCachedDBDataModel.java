package com.fr.data.impl;

/**
 * The rows of a database query for a layered report that groups them by one column: the query's
 * rows are read ordered by that column, so the rows of one group come together and each group can
 * be laid out as soon as its rows are read. Rows are fetched as they are asked for, as in
 * LayerDBDataModel.
 */
public class GroupCachedDBDataModel extends LayerDBDataModel {

    /**
     * @param database        the connection to run the query on
     * @param sql             the query
     * @param groupColumnName the column the rows are grouped by
     */
    public GroupCachedDBDataModel(Connection database, String sql, String groupColumnName) {
        super(database, "SELECT * FROM (" + sql + ") FR_LAYER_GROUP ORDER BY " + groupColumnName);
    }
}
