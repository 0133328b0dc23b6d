/*
 * Adapts an HSSFWorkbook to POIWorkbookAction for fonts, sheet lookup and naming, and picture
 * registration. Fonts come back in two shapes. createFont returns the raw HSSFFont, which a caller
 * puts into a font wrapper with setFont. getFontAt returns an existing font already wrapped.
 */
package com.fr.io.exporter.poi.wrapper;

import org.apache.poi.hssf.usermodel.HSSFWorkbook;

/**
 * HSSF工作簿的包装.
 */
public class HssfWorkbookWrapper implements POIWorkbookAction<HSSFWorkbook> {

    private HSSFWorkbook workbook;

    public HssfWorkbookWrapper(HSSFWorkbook workbook) {
        this.workbook = workbook;
    }

    @Override
    public HSSFWorkbook getWorkbook() {
        return workbook;
    }

    @Override
    public Object createFont() {
        return workbook.createFont();
    }

    @Override
    public POIFontAction getFontAt(short index) {
        // Builds a new wrapper on each call, so two calls with the same index give distinct
        // wrapper objects.
        return new HssfFontWrapper(workbook.getFontAt(index));
    }

    @Override
    public int getNumberOfSheets() {
        return workbook.getNumberOfSheets();
    }

    @Override
    public int getSheetIndex(String name) {
        return workbook.getSheetIndex(name);
    }

    @Override
    public void setSheetName(int index, String name) {
        workbook.setSheetName(index, name);
    }

    @Override
    public int addPicture(byte[] data, int type) {
        // The returned index is the pictureIndex that POIPatriarchAction.createPicture takes.
        return workbook.addPicture(data, type);
    }
}
