/*
 * Adapts a shared-usermodel Header to the header/footer interface, so the code that fills a footer
 * can also fill a header. Each call forwards one section's text unchanged.
 */
package com.fr.io.exporter.poi.wrapper;

import org.apache.poi.ss.usermodel.Header;

/**
 * 2007格式页眉的包装.
 */
public class XssfHeaderWrapper implements POIHeaderFooterAction {

    private Header part;

    public XssfHeaderWrapper(Header part) {
        this.part = part;
    }

    @Override
    public void setLeft(String text) {
        part.setLeft(text);
    }

    @Override
    public void setCenter(String text) {
        part.setCenter(text);
    }

    @Override
    public void setRight(String text) {
        part.setRight(text);
    }
}
