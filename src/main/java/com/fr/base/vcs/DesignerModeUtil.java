package com.fr.base.vcs;

/**
 * The designer's version-control preview mode.
 */
public class DesignerModeUtil {

    public static final String VCS_MODE = "vcs";

    private DesignerModeUtil() {
    }

    /**
     * Whether the request's mode parameter asks for the version-control preview.
     */
    public static boolean isVcsMode(String mode) {
        return VCS_MODE.equalsIgnoreCase(mode);
    }

    /**
     * Whether a mode parameter value of a reportlet request asks for the version-control preview.
     */
    public static boolean isVcsMode(Object mode) {
        return mode instanceof String && isVcsMode((String) mode);
    }
}
