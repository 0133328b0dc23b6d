/*
 * Adapts a shared-usermodel Footer to the header/footer interface, so the code that fills a header
 * can also fill a footer. Each call forwards one section's text unchanged.
 */
package com.fr.io.exporter.poi.wrapper;

import org.apache.poi.ss.usermodel.Footer;

/**
 * 2007格式页脚的包装.
 */
public class XssfFooterWrapper implements POIHeaderFooterAction {

    private Footer part;

    public XssfFooterWrapper(Footer part) {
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
