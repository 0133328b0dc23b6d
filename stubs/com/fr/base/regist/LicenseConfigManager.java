/*
 * Stand-in for the licence configuration: the licence is outside this program and can't be had.
 * It only keeps the source type set; nothing reads a licence from it.
 */
package com.fr.base.regist;

/**
 * Keeps where the licence is read from.
 */
public class LicenseConfigManager {

    private static final LicenseConfigManager INSTANCE = new LicenseConfigManager();

    private LicenseType type;

    private LicenseConfigManager() {
    }

    public static LicenseConfigManager getInstance() {
        return INSTANCE;
    }

    /**
     * @param type where the licence is read from
     */
    public void setType(LicenseType type) {
        this.type = type;
    }
}
