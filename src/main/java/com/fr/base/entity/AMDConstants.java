package com.fr.base.entity;

/**
 * Whether the page scripts are loaded as AMD modules.
 */
public class AMDConstants {

    private static volatile boolean supportAMD = false;

    private AMDConstants() {
    }

    public static boolean isSupportAMD() {
        return supportAMD;
    }
}
