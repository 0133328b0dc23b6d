/*
 * Adapts an XSSFRichTextString, so styled runs can be applied through POIRichStringAction.
 */
package com.fr.io.exporter.poi.wrapper;

import org.apache.poi.ss.usermodel.Font;
import org.apache.poi.xssf.usermodel.XSSFRichTextString;

/**
 * 2007格式富文本的包装.
 */
public class XssfRichStringWrapper implements POIRichStringAction<XSSFRichTextString> {

    private XSSFRichTextString text;

    public XssfRichStringWrapper(XSSFRichTextString text) {
        this.text = text;
    }

    @Override
    public XSSFRichTextString getRichString() {
        return text;
    }

    @Override
    public void applyFont(int start, int end, POIFontAction font) {
        // The wrapped font must be a shared-usermodel Font, such as the one XssfFontWrapper holds.
        // Any other type throws ClassCastException.
        text.applyFont(start, end, (Font) font.getFont());
    }
}
