/*
 * Stand-in for the decision platform's record of a template run: the platform is a host outside this program and
 * can't be had. A plain record, submitted to the metrics stand-in.
 */
package com.fr.decision.log;

import com.fr.general.RecordType;

/**
 * One run (view, export, print) of a template.
 */
public class ExecuteMessage {

    private String tname;

    private RecordType type;

    private String param;

    private long consume;

    private ExecuteMessage() {
    }

    /**
     * @param templatePath the template
     * @param type         the kind of run
     * @param param        the parameters as text
     * @param consume      the time taken, in milliseconds
     */
    public static ExecuteMessage buildMsg(String templatePath, RecordType type, String param, long consume) {
        ExecuteMessage msg = new ExecuteMessage();
        msg.tname = templatePath;
        msg.type = type;
        msg.param = param;
        msg.consume = consume;
        return msg;
    }

    @Override
    public String toString() {
        return "ExecuteMessage[tname=" + tname + ", type=" + type + ", param=" + param + ", consume=" + consume + "]";
    }
}
