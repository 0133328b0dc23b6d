/*
 * Adapts an HSSFHeader to the shared header/footer interface, so the code that fills a footer can
 * also fill a header. Each call forwards the text for one section unchanged.
 */
package com.fr.io.exporter.poi.wrapper;

import org.apache.poi.hssf.usermodel.HSSFHeader;

/**
 * HSSF页眉的包装.
 */
public class HssfHeaderWrapper implements POIHeaderFooterAction {

    private HSSFHeader part;

    public HssfHeaderWrapper(HSSFHeader part) {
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
