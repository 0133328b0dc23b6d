/*
 * Stand-in for the decision platform's missing-user error: the platform is a host outside this program and
 * can't be had. 
 */
package com.fr.decision.webservice.exception.user;

/**
 * No user has the name or id looked up.
 */
public class UserNotExistException extends Exception {

    public UserNotExistException(String user) {
        super("User does not exist: " + user);
    }
}
