/*
 * Stand-in for the licence holder. The licence is outside this program and can't be had: this
 * stand-in always refuses. getLicense() and currentLicense() find no licence, nothing makes or
 * loads one, and init/destroy/removeLicense only exist as their callers use them. Every class
 * that checks the licence in its static initializer therefore refuses to load
 * ("No TrialLicense or AuthorizedLicense.").
 */
package com.fr.regist;

import com.fr.event.EventDispatcher;

/**
 * Holds the current licence, which is never present.
 */
public class FRCoreContext {

    private FRCoreContext() {
    }

    /**
     * @return the licence in force: always null, no licence is ever present
     */
    public static License getLicense() {
        return null;
    }

    /**
     * @return the current licence: always null, no licence is ever present
     */
    public static License currentLicense() {
        return null;
    }

    /**
     * Looks for a licence to load. None can be had, so none is loaded.
     */
    public static void init() {
    }

    /**
     * Drops the licence in force. There is none.
     */
    public static void destroy() {
    }

    /**
     * Removes the given number of licences. There are none to remove.
     *
     * @param count how many to remove
     */
    public static void removeLicense(int count) {
    }

    /**
     * Tells the listeners of {@link LicenseEvent#CHANGED} that the licence changed.
     */
    public static void fireLicenseChanged() {
        EventDispatcher.fire(LicenseEvent.CHANGED);
    }
}
