/*
 * Stand-in for the decision platform's user bean of user lists: the platform is a host outside this program and
 * can't be had. A plain record.
 */
package com.fr.decision.webservice.bean.user;

/**
 * A user as the platform's user list gives it.
 */
public class UserAdditionBean extends UserBean {

    public UserAdditionBean(String email, boolean enable, String mobile, String realName, String username, String id) {
        super(email, enable, mobile, realName, username, id);
    }
}
