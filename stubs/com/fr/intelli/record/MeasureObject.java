/*
 * Stand-in for the metrics host's measurement of a call: the metrics (intelli) service, which
 * measures the SQL run by a call and its time, is outside this program and can't be had.
 */
package com.fr.intelli.record;

/**
 * What the host measured during one call.
 */
public class MeasureObject {

    private final String sql;

    private final long consume;

    /**
     * @param sql     the SQL run during the call
     * @param consume the time it took, in milliseconds
     */
    public MeasureObject(String sql, long consume) {
        this.sql = sql;
        this.consume = consume;
    }

    public String getSql() {
        return sql;
    }

    public long getConsume() {
        return consume;
    }
}
