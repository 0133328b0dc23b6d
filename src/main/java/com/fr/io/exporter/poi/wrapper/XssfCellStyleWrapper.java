/*
 * Adapts a CellStyle from the shared POI usermodel to POICellStyleAction. It forwards data format,
 * font, borders, wrapping, rotation and alignment codes unchanged. Because it is typed on the
 * shared CellStyle interface, it accepts any CellStyle implementation.
 */
package com.fr.io.exporter.poi.wrapper;

import org.apache.poi.ss.usermodel.CellStyle;
import org.apache.poi.ss.usermodel.Font;

/**
 * 2007格式单元格样式的包装.
 */
public class XssfCellStyleWrapper implements POICellStyleAction<CellStyle> {

    private CellStyle style;

    public XssfCellStyleWrapper(CellStyle style) {
        this.style = style;
    }

    @Override
    public CellStyle getCellStyle() {
        return style;
    }

    @Override
    public void setDataFormat(short format) {
        style.setDataFormat(format);
    }

    @Override
    public void setFont(POIFontAction font) {
        // Unwraps the font and casts it to the shared Font type, so any font wrapper holding a
        // Font works. A wrapper whose font is still null passes null on to the style.
        style.setFont((Font) font.getFont());
    }

    @Override
    public void setBorderTop(short border) {
        style.setBorderTop(border);
    }

    @Override
    public void setBorderLeft(short border) {
        style.setBorderLeft(border);
    }

    @Override
    public void setBorderBottom(short border) {
        style.setBorderBottom(border);
    }

    @Override
    public void setBorderRight(short border) {
        style.setBorderRight(border);
    }

    @Override
    public void setWrapText(boolean wrap) {
        style.setWrapText(wrap);
    }

    @Override
    public void setRotation(short rotation) {
        style.setRotation(rotation);
    }

    @Override
    public void setAlignment(short align) {
        // Alignment codes are passed as given. No mapping between report alignment and POI codes
        // happens at this level.
        style.setAlignment(align);
    }

    @Override
    public void setVerticalAlignment(short align) {
        style.setVerticalAlignment(align);
    }
}
