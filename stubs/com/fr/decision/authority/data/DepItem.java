/*
 * Stand-in for the decision platform's department tree item: the platform is a host outside this program and
 * can't be had. A plain in-memory record.
 */
package com.fr.decision.authority.data;

/**
 * An item of the department and post tree: a department, or a post under its department.
 */
public class DepItem {

    private final Department department;

    private final Post post;

    private final String parentId;

    /**
     * @return an item of a department, under its parent department
     */
    public static DepItem of(Department department) {
        return new DepItem(department, null, department.getParentId());
    }

    /**
     * @return an item of a post under the department with the id
     */
    public static DepItem of(Post post, String departmentId) {
        return new DepItem(null, post, departmentId);
    }

    private DepItem(Department department, Post post, String parentId) {
        this.department = department;
        this.post = post;
        this.parentId = parentId;
    }

    public boolean isDepartment() {
        return department != null;
    }

    public Department getDepartment() {
        return department;
    }

    public Post getPost() {
        return post;
    }

    /**
     * @return the id of the department or post
     */
    public String getId() {
        return isDepartment() ? department.getId() : post.getId();
    }

    /**
     * @return the id of the department above
     */
    public String getParentId() {
        return parentId;
    }
}
