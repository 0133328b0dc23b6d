/*
 * Stand-in for the decision platform's role bean: the platform is a host outside this program and
 * can't be had. A plain record.
 */
package com.fr.decision.webservice.bean.user;

/**
 * A role as the platform's web services give it.
 */
public class RoleBean {

    private final String description;

    private final String id;

    private final String text;

    private final int creationType;

    public RoleBean(String description, String id, String text, int creationType) {
        this.description = description;
        this.id = id;
        this.text = text;
        this.creationType = creationType;
    }

    public String getId() {
        return id;
    }

    /**
     * @return the role's name
     */
    public String getText() {
        return text;
    }
}
