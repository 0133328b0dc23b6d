/*
 * Stand-in for the decision platform's user: the platform is a host outside this program and
 * can't be had. A plain in-memory record.
 */
package com.fr.decision.authority.data;

/**
 * A user of the platform.
 */
public class User {

    private final String id;

    private final String userName;

    private final String realName;

    private final String email;

    private final String mobile;

    private final boolean enable;

    public User(String id, String userName, String realName, String email, String mobile, boolean enable) {
        this.id = id;
        this.userName = userName;
        this.realName = realName;
        this.email = email;
        this.mobile = mobile;
        this.enable = enable;
    }

    public String getId() {
        return id;
    }

    public String getUserName() {
        return userName;
    }

    public String getRealName() {
        return realName;
    }

    public String getEmail() {
        return email;
    }

    public String getMobile() {
        return mobile;
    }

    public boolean isEnable() {
        return enable;
    }
}
