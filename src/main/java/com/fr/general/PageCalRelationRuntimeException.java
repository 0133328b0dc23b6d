package com.fr.general;

/**
 * Thrown when a formula refers to what is only known once the pages are made (the page number,
 * for example), so it can't be worked out while the report is calculated; it is then kept for
 * the page step.
 */
public class PageCalRelationRuntimeException extends RuntimeException {

    public PageCalRelationRuntimeException(String message) {
        super(message);
    }
}
