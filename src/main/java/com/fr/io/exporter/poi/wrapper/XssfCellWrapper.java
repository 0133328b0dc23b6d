/*
 * Adapts a cell from the shared POI usermodel to POICellAction, so the same export code can write
 * 2007-format cells. Each method forwards to the cell unchanged.
 */
package com.fr.io.exporter.poi.wrapper;

import org.apache.poi.ss.usermodel.Cell;

/**
 * 2007格式(XSSF/SXSSF)单元格的包装.
 */
public class XssfCellWrapper implements POICellAction<Cell> {

    /**
     * Typed as the shared Cell interface, so any Cell implementation can be wrapped.
     */
    private Cell cell;

    public XssfCellWrapper(Cell cell) {
        this.cell = cell;
    }

    @Override
    public Cell getCell() {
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
