package com.fr.report.core.expand;

import com.fr.report.cell.CellHelper;
import com.fr.report.cell.ResultCellElement;
import com.fr.report.cellcase.CellElementCaseHelper;
import com.fr.report.worksheet.PageRWorkSheet;

/**
 * Lays the expanded cells of a sheet out along the columns: a cell's column follows its up parent,
 * which expands to the right.
 */
class ColumnLeadHelper extends CellSheetExecutor.AbstractCellProcessor {

    ColumnLeadHelper(CellSheetExecutor executor, CellHelper cellHelper, CellElementCaseHelper cellElementHelper,
                  ExpandStyle sortHelper, AxisAccessor layoutHelper, boolean isHorizontal) {
        executor.super(cellHelper, cellElementHelper, sortHelper, layoutHelper, isHorizontal);
    }

    /**
     * @return the result of the up parent the group was expanded under, or null for none
     */
    @Override
    protected BoxCell resolveCell(LinkedBoxElement cell) {
        CalcContext parent = cell.getUpPE();
        return parent instanceof BoxCell ? (BoxCell) parent : null;
    }

    /**
     * @param row    the index along the columns
     * @param column the index across them
     * @return the cell of the sheet at that place, or null
     */
    @Override
    protected ResultCellElement createResultCell(PageRWorkSheet sheet, int row, int column) {
        return sheet.getResultCellElement(row, column);
    }
}
