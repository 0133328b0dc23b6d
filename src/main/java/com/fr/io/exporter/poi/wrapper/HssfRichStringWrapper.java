/*
 * Adapts an HSSFRichTextString, so styled runs can be applied through POIRichStringAction.
 */
package com.fr.io.exporter.poi.wrapper;

import org.apache.poi.hssf.usermodel.HSSFFont;
import org.apache.poi.hssf.usermodel.HSSFRichTextString;

/**
 * HSSF富文本的包装.
 */
public class HssfRichStringWrapper implements POIRichStringAction<HSSFRichTextString> {

    private HSSFRichTextString text;

    public HssfRichStringWrapper(HSSFRichTextString text) {
        this.text = text;
    }

    @Override
    public HSSFRichTextString getRichString() {
        return text;
    }

    @Override
    public void applyFont(int start, int end, POIFontAction font) {
        // The wrapped font must be an HSSFFont, such as the one HssfFontWrapper holds. Any other
        // type throws ClassCastException.
        text.applyFont(start, end, (HSSFFont) font.getFont());
    }
}
