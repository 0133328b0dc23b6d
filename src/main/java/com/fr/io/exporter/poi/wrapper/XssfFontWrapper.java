/*
 * Adapts a shared-usermodel Font to POIFontAction and forwards each setter to the wrapped font.
 * The wrapper can be built empty and given its font later through setFont, so a caller can create
 * the wrapper first and attach an existing or new font afterwards.
 */
package com.fr.io.exporter.poi.wrapper;

import org.apache.poi.ss.usermodel.Font;

/**
 * 2007格式字体的包装.
 */
public class XssfFontWrapper implements POIFontAction<Font> {

    /**
     * Null after the no-argument constructor. Every setter dereferences it, so setFont must be
     * called first.
     */
    private Font font;

    public XssfFontWrapper() {
    }

    public XssfFontWrapper(Font font) {
        this.font = font;
    }

    @Override
    public Font getFont() {
        return font;
    }

    @Override
    public void setFont(Object font) {
        // The cast is unchecked, so passing anything that is not a Font throws ClassCastException
        // here rather than later.
        this.font = (Font) font;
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
