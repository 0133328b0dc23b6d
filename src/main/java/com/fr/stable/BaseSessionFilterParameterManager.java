package com.fr.stable;

/**
 * The session parameters that carry the user's authority filters. They are set by the platform
 * when the session opens, and exports carry them along so that the exported data is filtered as
 * the shown data is.
 */
public class BaseSessionFilterParameterManager {

    private static final String[] FILTER_PARAMETERS = {"fine_username"};

    private BaseSessionFilterParameterManager() {
    }

    /**
     * @return the names of the filter parameters
     */
    public static String[] getFilterParameters() {
        return FILTER_PARAMETERS.clone();
    }
}
