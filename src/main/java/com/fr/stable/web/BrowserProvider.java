package com.fr.stable.web;

/**
 * The browser that sent a request.
 */
public interface BrowserProvider {

    boolean isIE();

    boolean isQuirksModel();

    boolean isUseTDWidthInTable();

    boolean shouldConsiderHeavyTD();

    boolean shouldRelativePosition4ZoomCSS();

    boolean shouldWrapCenter();
}
