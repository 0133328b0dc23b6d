package com.fr.extended.chart;

/**
 * TODO-DOC
 */
public class ToHyperlinkJSONHelper {
    private ToHyperlinkJSONHelper() {
    }
}
