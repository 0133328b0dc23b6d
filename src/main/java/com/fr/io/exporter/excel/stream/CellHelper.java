/*
 * Pairs a report cell with the position it takes in the exported sheet; both are fixed when it is
 * constructed.
 */
package com.fr.io.exporter.excel.stream;

import com.fr.report.cell.CellElement;

/**
 * 要写入的单元格和它在工作表中的实际位置.
 */
public class CellHelper {

    private CellElement cell;
    private CellPosition realPosition;

    public CellHelper(CellElement cell, CellPosition realPosition) {
        this.cell = cell;
        this.realPosition = realPosition;
    }

    public CellElement getCell() {
        return cell;
    }

    public CellPosition getRealPosition() {
        return realPosition;
    }
}
