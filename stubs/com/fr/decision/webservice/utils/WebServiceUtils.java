/*
 * Stand-in for the decision platform's web service helpers: the platform is a host outside this program and
 * can't be had. Only what the program calls.
 */
package com.fr.decision.webservice.utils;

import javax.servlet.http.HttpServletRequest;

/**
 * Web service helpers.
 */
public class WebServiceUtils {

    private WebServiceUtils() {
    }

    /**
     * @return the client's address: the first address of X-Forwarded-For when a proxy set it,
     * else the remote address
     */
    public static String getIpInfoFromRequest(HttpServletRequest request) {
        String forwarded = request.getHeader("X-Forwarded-For");
        if (forwarded != null && !forwarded.trim().isEmpty()) {
            return forwarded.split(",")[0].trim();
        }
        return request.getRemoteAddr();
    }
}
