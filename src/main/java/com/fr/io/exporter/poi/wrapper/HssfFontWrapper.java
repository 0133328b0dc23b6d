/*
 * Adapts an HSSFFont to POIFontAction and forwards each setter to the wrapped font. The wrapper
 * can be built empty and given its font later through setFont, so a caller can create the wrapper
 * first and decide afterwards whether to attach an existing font or a new one.
 */
package com.fr.io.exporter.poi.wrapper;

import org.apache.poi.hssf.usermodel.HSSFFont;

/**
 * HSSF字体的包装.
 */
public class HssfFontWrapper implements POIFontAction<HSSFFont> {

    /**
     * Null after the no-argument constructor. Every setter dereferences it, so setFont must be
     * called first.
     */
    private HSSFFont font;

    public HssfFontWrapper() {
    }

    public HssfFontWrapper(HSSFFont font) {
        this.font = font;
    }

    @Override
    public HSSFFont getFont() {
        return font;
    }

    @Override
    public void setFont(Object font) {
        // The cast is unchecked, so passing anything other than an HSSFFont throws
        // ClassCastException here rather than later.
        this.font = (HSSFFont) font;
    }

    @Override
    public void setFontHeight(short height) {
        font.setFontHeight(height);
    }

    @Override
    public void setFontHeightInPoints(short height) {
        font.setFontHeightInPoints(height);
    }

    @Override
    public void setFontName(String name) {
        font.setFontName(name);
    }

    @Override
    public void setBoldweight(short weight) {
        font.setBoldweight(weight);
    }

    @Override
    public void setItalic(boolean italic) {
        font.setItalic(italic);
    }

    @Override
    public void setStrikeout(boolean strikeout) {
        font.setStrikeout(strikeout);
    }

    @Override
    public void setTypeOffset(short offset) {
        font.setTypeOffset(offset);
    }

    @Override
    public void setUnderline(byte underline) {
        font.setUnderline(underline);
    }

    @Override
    public void setCharSet(byte charset) {
        font.setCharSet(charset);
    }
}
