/*
 * Stand-in for the remote-design workspace: the designer-to-server RPC and its services are a host outside this program and can't be had.
 * A plain record sent to the designer.
 */
package com.fr.workspace.server.authority;

import com.fr.report.constant.RoleType;

/**
 * A user or custom role the designer can grant remote-design authorities to.
 */
public class RemoteDesignMember {

    private String username;

    private String realName;

    private String userId;

    private RoleType roleType;

    private boolean root;

    public RemoteDesignMember username(String username) {
        this.username = username;
        return this;
    }

    public RemoteDesignMember realName(String realName) {
        this.realName = realName;
        return this;
    }

    public RemoteDesignMember userId(String userId) {
        this.userId = userId;
        return this;
    }

    public RemoteDesignMember roleType(RoleType roleType) {
        this.roleType = roleType;
        return this;
    }

    public RemoteDesignMember setRoot(boolean root) {
        this.root = root;
        return this;
    }

    public String getUsername() {
        return username;
    }

    public String getRealName() {
        return realName;
    }

    public String getUserId() {
        return userId;
    }

    public RoleType getRoleType() {
        return roleType;
    }

    public boolean isRoot() {
        return root;
    }
}
