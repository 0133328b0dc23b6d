/*
 * Stand-in for the decision platform's post (job position): the platform is a host outside this program and
 * can't be had. A plain in-memory record.
 */
package com.fr.decision.authority.data;

/**
 * A post that users hold in departments.
 */
public class Post {

    private final String id;

    private final String name;

    public Post(String id, String name) {
        this.id = id;
        this.name = name;
    }

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }
}
