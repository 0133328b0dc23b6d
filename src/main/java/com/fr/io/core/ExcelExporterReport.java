/*
 * Builds one worksheet-sized block of a result report. It copies column widths, row heights and
 * the cells that start inside the block, shifted so the block's top-left becomes (0, 0), and clips
 * spans to the block's edges. Float elements and the page attribute are copied only for the block
 * starting at (0, 0); report settings, header and footer are copied for every block.
 */
package com.fr.io.core;

import com.fr.report.cell.CellElement;
import com.fr.report.cell.FloatElement;
import com.fr.report.cell.ResultCellElement;
import com.fr.report.elementcase.ElementCase;
import com.fr.report.report.ResultECReport;
import com.fr.report.worksheet.PageRWorkSheet;

import java.util.Iterator;

/**
 * 结果报表中要导到一个Excel工作表里的一块: 从(startColumn, startRow)开始的columnCount列、rowCount行.
 * 单元格移到这一块的坐标系中, 跨出这一块的单元格截到块的边上; 页面设置、页眉页脚和冻结随原报表,
 * 浮动元素只放在第一块里.
 */
public class ExcelExporterReport extends PageRWorkSheet {

    public ExcelExporterReport(ResultECReport report, int startColumn, int startRow, int columnCount, int rowCount) {
        // The cast assumes the result report is also an ElementCase; a report that is not one
        // throws ClassCastException here.
        ElementCase source = (ElementCase) report;
        int endColumn = startColumn + columnCount;
        int endRow = startRow + rowCount;
        for (int i = 0; i < columnCount; i++) {
            setColumnWidth(i, source.getColumnWidth(startColumn + i));
        }
        for (int i = 0; i < rowCount; i++) {
            setRowHeight(i, source.getRowHeight(startRow + i));
        }
        Iterator cells = source.cellIterator();
        while (cells.hasNext()) {
            CellElement cell = (CellElement) cells.next();
            int column = cell.getColumn();
            int row = cell.getRow();
            // A cell is kept only if its top-left lies inside the block. A merged cell that starts
            // above or left of the block is skipped, even if it spans into it.
            if (column < startColumn || column >= endColumn || row < startRow || row >= endRow) {
                continue;
            }
            ResultCellElement part;
            try {
                // The cell is cloned so that moving and clipping it changes the copy's position
                // and span, not the source cell's.
                part = (ResultCellElement) cell.clone();
            } catch (CloneNotSupportedException e) {
                throw new IllegalStateException(e);
            }
            part.setColumn(column - startColumn);
            part.setRow(row - startRow);
            // Example: with startColumn 10 and columnCount 5 the block ends at 15. A cell at
            // column 13 spanning 4 columns is moved to column 3 and gets span min(4, 15 - 13) = 2.
            part.setColumnSpan(Math.min(cell.getColumnSpan(), endColumn - column));
            part.setRowSpan(Math.min(cell.getRowSpan(), endRow - row));
            addCellElement(part);
        }
        // Only the block at the origin receives float elements and the page attribute, so each
        // float element is added to one block only.
        if (startColumn == 0 && startRow == 0) {
            Iterator floats = source.floatIterator();
            while (floats.hasNext()) {
                addFloatElement((FloatElement) floats.next());
            }
            setReportPageAttr(source.getReportPageAttr());
        }
        setReportSettings(report.getReportSettings());
        setHeader(0, report.getHeader(0));
        setFooter(0, report.getFooter(0));
    }
}
