/*
 * Stand-in for the decision platform's user bean: the platform is a host outside this program and
 * can't be had. A plain record.
 */
package com.fr.decision.webservice.bean.user;

/**
 * A user as the platform's web services give it.
 */
public class UserBean {

    private final String email;

    private final boolean enable;

    private final String mobile;

    private final String realName;

    private final String username;

    private final String id;

    public UserBean(String email, boolean enable, String mobile, String realName, String username, String id) {
        this.email = email;
        this.enable = enable;
        this.mobile = mobile;
        this.realName = realName;
        this.username = username;
        this.id = id;
    }

    public String getEmail() {
        return email;
    }

    public String getRealName() {
        return realName;
    }

    public String getUsername() {
        return username;
    }

    public String getId() {
        return id;
    }
}
