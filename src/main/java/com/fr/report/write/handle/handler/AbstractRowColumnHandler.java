/*
 * Shared base for the insert and delete handlers. It holds the target sheet, the clicked cell and
 * two switches. It gives subclasses the block to act on, a copy of one row's or column's cells,
 * and access to the matching mapping array. The column flag chooses the axis for every helper at
 * once, so the same code serves rows and columns.
 */
package com.fr.report.write.handle.handler;

import com.fr.report.cell.CellElement;
import com.fr.report.report.WriteECReport;
import com.fr.report.write.handle.HandlerException;
import com.fr.stable.ColumnRow;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * 按一个单元格插入或删除它所在的行（或列）：普通的只动这一行，智能的动这个单元格占的全部行（合并的块）
 */
public abstract class AbstractRowColumnHandler implements WriteHandler {

    protected final WriteECReport report;
    protected final ColumnRow location;
    protected final boolean column;
    protected final boolean smart;

    protected AbstractRowColumnHandler(WriteECReport report, ColumnRow location, boolean column, boolean smart) {
        this.report = report;
        this.location = location;
        this.column = column;
        this.smart = smart;
    }

    /**
     * 动的第一行（列）与行（列）数
     */
    protected int[] findBlock() throws HandlerException {
        if (location == null || location == ColumnRow.ERROR) {
            throw new HandlerException("Fine-Engine_Report_Write_Cell_Not_Found");
        }
        CellElement cell = report.getCellElement(location.getColumn(), location.getRow());
        if (cell == null) {
            throw new HandlerException("Fine-Engine_Report_Write_Cell_Not_Found");
        }
        // The block starts at the found cell's own row or column, which for a merged cell can
        // differ from location; e.g. a smart handler on a cell at row 4 with row span 3 gets {4,
        // 3}, and a simple one gets {4, 1}. Math.max turns a span of 0 into 1.
        int start = column ? cell.getColumn() : cell.getRow();
        int span = smart ? (column ? cell.getColumnSpan() : cell.getRowSpan()) : 1;
        return new int[]{start, Math.max(span, 1)};
    }

    /**
     * 从第index行（列）开始的单元格
     */
    protected List<CellElement> cellsOf(int index) {
        // The cells are copied into a list so that callers can insert or remove rows and columns
        // after reading them.
        List<CellElement> cells = new ArrayList<CellElement>();
        Iterator it = column ? report.getColumn(index) : report.getRow(index);
        while (it.hasNext()) {
            cells.add((CellElement) it.next());
        }
        return cells;
    }

    protected int[] getMapping() {
        return column ? report.getColumnMappingArray() : report.getRowMappingArray();
    }

    protected void setMapping(int[] mapping) {
        if (column) {
            report.setColumnMappingArray(mapping);
        } else {
            report.setRowMappingArray(mapping);
        }
    }
}
