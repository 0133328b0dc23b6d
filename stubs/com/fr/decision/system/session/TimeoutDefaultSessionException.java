/*
 * Stand-in for the decision platform's expired-session error: the platform is a host outside this program and
 * can't be had. 
 */
package com.fr.decision.system.session;

/**
 * The session asked for has expired or never existed.
 */
public class TimeoutDefaultSessionException extends Exception {

    public TimeoutDefaultSessionException() {
        super("The session has expired.");
    }
}
