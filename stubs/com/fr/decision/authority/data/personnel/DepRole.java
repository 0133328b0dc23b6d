/*
 * Stand-in for the decision platform's department role (a post in a department): the platform is a host outside this program and
 * can't be had. A plain in-memory record.
 */
package com.fr.decision.authority.data.personnel;

/**
 * A post in a department; the post id "" stands for the department itself.
 */
public class DepRole {

    private final String id;

    private final String departmentId;

    private final String postId;

    public DepRole(String id, String departmentId, String postId) {
        this.id = id;
        this.departmentId = departmentId;
        this.postId = postId;
    }

    public String getId() {
        return id;
    }

    public String getDepartmentId() {
        return departmentId;
    }

    public String getPostId() {
        return postId;
    }
}
