/*
 * Deletes the row or column block under a cell in one of two ways. When every cell in the block is
 * marked as newly inserted, the rows are taken out of the report and out of the mapping array, and
 * the result says removed. Otherwise the rows stay in the report, and each default write cell in
 * them is flagged as deleted.
 */
package com.fr.report.write.handle.handler;

import com.fr.report.cell.CellElement;
import com.fr.report.cell.DefaultWriteCellElement;
import com.fr.report.cell.WriteCellElement;
import com.fr.report.report.WriteECReport;
import com.fr.report.write.handle.HandlerException;
import com.fr.report.write.handle.HandlerResult;
import com.fr.stable.ColumnRow;

import java.util.List;

/**
 * 删除行（列）：单元格所在的行（智能的为它占的全部行）。全是新插入的行直接去掉，
 * 否则单元格标为删除（提交时从数据库删除）
 */
public class DeleteHandler extends AbstractRowColumnHandler {

    public DeleteHandler(WriteECReport report, ColumnRow location, boolean column, boolean smart) {
        super(report, location, column, smart);
    }

    @Override
    public HandlerResult execute() throws HandlerException {
        int[] block = findBlock();
        if (allNewInsert(block)) {
            // Removing from the last index down keeps the lower indices valid; e.g. block {5, 2}
            // removes row 6 and then row 5.
            for (int i = block[1] - 1; i >= 0; i--) {
                remove(block[0] + i);
            }
            return new HandlerResult(column, block[0], block[1], true);
        }
        for (int i = 0; i < block[1]; i++) {
            for (CellElement cell : cellsOf(block[0] + i)) {
                if (cell instanceof DefaultWriteCellElement) {
                    ((DefaultWriteCellElement) cell).setDel(true, column);
                }
            }
        }
        return new HandlerResult(column, block[0], block[1], false);
    }

    private boolean allNewInsert(int[] block) {
        for (int i = 0; i < block[1]; i++) {
            for (CellElement cell : cellsOf(block[0] + i)) {
                // A block with no cells at all counts as all new, so it is removed outright.
                if (!(cell instanceof WriteCellElement) || !((WriteCellElement) cell).isNewInsert()) {
                    return false;
                }
            }
        }
        return true;
    }

    private void remove(int index) {
        if (column) {
            report.removeColumn(index);
        } else {
            report.removeRow(index);
        }
        int[] mapping = getMapping();
        // A missing mapping, or an index past its end, leaves the mapping unchanged. Otherwise the
        // entry at index is dropped; e.g. {0,1,1,2} with index 2 becomes {0,1,2}.
        if (mapping == null || index >= mapping.length) {
            return;
        }
        int[] shrunk = new int[mapping.length - 1];
        System.arraycopy(mapping, 0, shrunk, 0, index);
        System.arraycopy(mapping, index + 1, shrunk, index, mapping.length - index - 1);
        setMapping(shrunk);
    }
}
