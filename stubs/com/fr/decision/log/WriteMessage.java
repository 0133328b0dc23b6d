/*
 * Stand-in for the decision platform's record of a write submit: the platform is a host outside this program and
 * can't be had. A plain record, submitted to the metrics stand-in.
 */
package com.fr.decision.log;

/**
 * One submit of a filled-in report.
 */
public class WriteMessage {

    private String tname;

    private String sql;

    private boolean success;

    private long consume;

    private WriteMessage() {
    }

    /**
     * @param templatePath the template
     * @param sql          the SQL run
     * @param success      whether the submit succeeded
     * @param consume      the time taken, in milliseconds
     */
    public static WriteMessage build(String templatePath, String sql, boolean success, long consume) {
        WriteMessage msg = new WriteMessage();
        msg.tname = templatePath;
        msg.sql = sql;
        msg.success = success;
        msg.consume = consume;
        return msg;
    }

    @Override
    public String toString() {
        return "WriteMessage[tname=" + tname + ", sql=" + sql + ", success=" + success + ", consume=" + consume + "]";
    }
}
