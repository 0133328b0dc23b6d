/*
 * Stand-in for the licence's event: fired when the licence is said to have changed, so that
 * listeners (TemplateReportlet) can look at it again. No licence is ever present here.
 */
package com.fr.regist;

import com.fr.event.Event;

/**
 * Licence events.
 */
public enum LicenseEvent implements Event {

    /**
     * The licence was reloaded, uploaded or removed.
     */
    CHANGED
}
