/*
 * Stand-in for the decision platform's login service: the platform is a host outside this program and
 * can't be had. No platform login happens here: the current user is the one the servlet container authenticated (getRemoteUser), or none.
 */
package com.fr.decision.webservice.v10.login;

import javax.servlet.http.HttpServletRequest;

/**
 * Tells who made a request.
 */
public class LoginService {

    private static final LoginService INSTANCE = new LoginService();

    private LoginService() {
    }

    public static LoginService getInstance() {
        return INSTANCE;
    }

    /**
     * @return the user name of the request's user, or null when no one is logged in
     */
    public String getCurrentUserNameFromRequest(HttpServletRequest request) {
        return request.getRemoteUser();
    }

    /**
     * @return the user name of the request's user, or null when no one is logged in
     */
    public String getCurrentUserNameFromRequestCookie(HttpServletRequest request) {
        return request.getRemoteUser();
    }
}
