/*
 * Stand-in for the platform's privilege manager: the decision platform is a host outside this
 * program and can't be had.
 */
package com.fr.privilege;

/**
 * The platform's super user.
 */
public interface PrivilegeManagerProvider {

    /**
     * @return the user name of the super user, or null when there is none
     */
    String getRootManagerName();
}
