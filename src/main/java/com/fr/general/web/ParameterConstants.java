package com.fr.general.web;

/**
 * The names of the request parameters that the program uses itself, which are therefore no
 * template parameters.
 */
public class ParameterConstants {

    /**
     * All of them.
     */
    public static final String[] ALL = {
            "op", "cmd", "sessionID", "reportlet", "reportlets", "viewlet", "viewlets", "formlet",
            "format", "resource", "fr_locale", "__pi__", "__bypagesize__", "__cutpage__"
    };

    private ParameterConstants() {
    }
}
