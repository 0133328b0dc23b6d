/*
 * Stand-in for the decision platform's template authority setting: the platform is a host outside this program and
 * can't be had. Template authority is off here.
 */
package com.fr.decision.config;

/**
 * Whether templates are shown by the users' authorities.
 */
public class TemplateAuthConfig {

    private static final TemplateAuthConfig INSTANCE = new TemplateAuthConfig();

    private TemplateAuthConfig() {
    }

    public static TemplateAuthConfig getInstance() {
        return INSTANCE;
    }

    public boolean getTempAuthOpen() {
        return false;
    }
}
