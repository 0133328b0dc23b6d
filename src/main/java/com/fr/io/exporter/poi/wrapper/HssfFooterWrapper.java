/*
 * Adapts an HSSFFooter to the shared header/footer interface, so the code that fills a header can
 * also fill a footer. Each call forwards the text for one section unchanged.
 */
package com.fr.io.exporter.poi.wrapper;

import org.apache.poi.hssf.usermodel.HSSFFooter;

/**
 * HSSF页脚的包装.
 */
public class HssfFooterWrapper implements POIHeaderFooterAction {

    private HSSFFooter part;

    public HssfFooterWrapper(HSSFFooter part) {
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
