/*
 * Stand-in for the decision platform's user list filter: the platform is a host outside this program and
 * can't be had. 
 */
package com.fr.decision.webservice.bean.user;

/**
 * Which users a user list gives.
 */
public enum UserAvailableFilter {

    /**
     * Enabled and disabled users.
     */
    ALL
}
