/*
 * Adapts an HSSFSheet to POISheetAction for page layout: manual page breaks after a row or column,
 * margins, and centring on the printed page. Each method forwards to the sheet without conversion.
 */
package com.fr.io.exporter.poi.wrapper;

import org.apache.poi.hssf.usermodel.HSSFSheet;

/**
 * HSSF工作表的包装.
 */
public class HssfSheetWrapper implements POISheetAction<HSSFSheet> {

    private HSSFSheet sheet;

    public HssfSheetWrapper(HSSFSheet sheet) {
        this.sheet = sheet;
    }

    @Override
    public void setColumnBreak(short column) {
        sheet.setColumnBreak(column);
    }

    @Override
    public void setRowBreak(int row) {
        sheet.setRowBreak(row);
    }

    @Override
    public void setMargin(short margin, double size) {
        sheet.setMargin(margin, size);
    }

    @Override
    public void setHorizontallyCenter(boolean value) {
        sheet.setHorizontallyCenter(value);
    }

    @Override
    public void setVerticallyCenter(boolean value) {
        sheet.setVerticallyCenter(value);
    }
}
