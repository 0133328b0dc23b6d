/*
 * Adapts an HSSF cell style to POICellStyleAction, so shared style code can set formats, fonts,
 * borders, wrapping, rotation and alignment without knowing the file format. Each setter forwards
 * its value unchanged to the wrapped style.
 */
package com.fr.io.exporter.poi.wrapper;

import org.apache.poi.hssf.usermodel.HSSFCellStyle;
import org.apache.poi.hssf.usermodel.HSSFFont;

/**
 * HSSF单元格样式的包装.
 */
public class HssfCellStyleWrapper implements POICellStyleAction<HSSFCellStyle> {

    private HSSFCellStyle style;

    public HssfCellStyleWrapper(HSSFCellStyle style) {
        this.style = style;
    }

    @Override
    public HSSFCellStyle getCellStyle() {
        return style;
    }

    @Override
    public void setDataFormat(short format) {
        style.setDataFormat(format);
    }

    @Override
    public void setFont(POIFontAction font) {
        // The font wrapper must hold an HSSFFont, otherwise the cast fails.
        style.setFont((HSSFFont) font.getFont());
    }

    @Override
    public void setBorderTop(short border) {
        // Border and alignment codes are passed on as the short values HSSF uses, with no mapping
        // in between.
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
        style.setAlignment(align);
    }

    @Override
    public void setVerticalAlignment(short align) {
        style.setVerticalAlignment(align);
    }
}
