package com.fr.report.constant;

/**
 * Whom a remote-design authority is granted to.
 */
public enum RoleType {

    /**
     * A user of the platform.
     */
    USER,

    /**
     * A custom role of the platform.
     */
    CUSTOM
}
