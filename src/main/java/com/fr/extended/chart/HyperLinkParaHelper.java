package com.fr.extended.chart;

/**
 * TODO-DOC
 */
public class HyperLinkParaHelper {
    private HyperLinkParaHelper() {
    }
}
