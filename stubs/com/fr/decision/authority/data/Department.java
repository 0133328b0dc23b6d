/*
 * Stand-in for the decision platform's department: the platform is a host outside this program and
 * can't be had. A plain in-memory record.
 */
package com.fr.decision.authority.data;

/**
 * A department; the top departments have the parent id "".
 */
public class Department {

    private final String id;

    private final String name;

    private final String parentId;

    public Department(String id, String name, String parentId) {
        this.id = id;
        this.name = name;
        this.parentId = parentId;
    }

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getParentId() {
        return parentId;
    }
}
