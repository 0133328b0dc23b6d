/*
 * Stand-in for the platform database of remote-design authorities (which folders a designer's
 * user or custom role may design): the database and its data access layer are a host outside this
 * program and can't be had. The authorities are kept in memory.
 */
package com.fr.report.data;

import com.fr.report.constant.RoleType;

import java.util.Objects;

/**
 * An authority to design the templates under a path: granted to a user or a custom role.
 */
public class RemoteDesignAuthority {

    private String userId;

    private String userName;

    private String path;

    private boolean pathType;

    private RoleType roleType;

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    /**
     * @return the user name, or the name of the custom role
     */
    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getPath() {
        return path;
    }

    /**
     * @return whether the path is a folder (the authority covers what is under it) rather than a
     * single template
     */
    public boolean getPathType() {
        return pathType;
    }

    public RoleType getRoleType() {
        return roleType;
    }

    public void setRoleType(RoleType roleType) {
        this.roleType = roleType;
    }

    @Override
    public boolean equals(Object obj) {
        if (!(obj instanceof RemoteDesignAuthority)) {
            return false;
        }
        RemoteDesignAuthority other = (RemoteDesignAuthority) obj;
        return pathType == other.pathType && roleType == other.roleType && Objects.equals(userId, other.userId)
                && Objects.equals(userName, other.userName) && Objects.equals(path, other.path);
    }

    @Override
    public int hashCode() {
        return Objects.hash(userId, userName, path, pathType, roleType);
    }
}
