/*
 * Stand-in for the memory-interruption service's error: thrown when a calculation or export is
 * stopped because the server runs short of memory. The service is outside this program and can't
 * be had.
 */
package com.fr.restriction;

import com.fr.general.Inter;

/**
 * A template's calculation or export was stopped for lack of memory.
 */
public class MemoryAlarmException extends RuntimeException {

    /**
     * @param templatePath the template
     * @param key          the locale key of the reason
     */
    public MemoryAlarmException(String templatePath, String key) {
        super(templatePath + ": " + Inter.getLocText(key));
    }
}
