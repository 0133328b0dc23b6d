/*
 * Stand-in for the platform's web security settings: the decision platform is a host outside this
 * program and can't be had. The remote formula limit is off.
 */
package com.fr.security;

/**
 * The web security settings.
 */
public class WebSecurityConfig {

    private static final WebSecurityConfig INSTANCE = new WebSecurityConfig();

    private WebSecurityConfig() {
    }

    public static WebSecurityConfig getInstance() {
        return INSTANCE;
    }

    /**
     * @return whether formulas sent from the browser are limited
     */
    public boolean isRemoteEvaluateLimitEnabled() {
        return false;
    }
}
