/*
 * Adapts one HSSFCell to POICellAction, so export code written against the interface can fill
 * old-format cells. Each method forwards straight to the wrapped cell and adds no checks or
 * conversions.
 */
package com.fr.io.exporter.poi.wrapper;

import org.apache.poi.hssf.usermodel.HSSFCell;

/**
 * HSSF单元格的包装.
 */
public class HssfCellWrapper implements POICellAction<HSSFCell> {

    /**
     * Set once in the constructor and never replaced, so each wrapper serves exactly one cell.
     */
    private HSSFCell cell;

    public HssfCellWrapper(HSSFCell cell) {
        this.cell = cell;
    }

    @Override
    public HSSFCell getCell() {
        return cell;
    }

    @Override
    public void setCellType(int type) {
        cell.setCellType(type);
    }

    @Override
    public void setCellValue(String value) {
        cell.setCellValue(value);
    }

    @Override
    public void setCellValue(double value) {
        cell.setCellValue(value);
    }

    @Override
    public void setCellFormula(String formula) {
        cell.setCellFormula(formula);
    }

    @Override
    public String getCellFormula() {
        return cell.getCellFormula();
    }
}
