/*
 * Inserts count copies of a cell's row or column block directly after that block. For each copy
 * and each source row, it reads the source cells and opens an empty row at the next target index.
 * It then adds one empty default write cell for each source cell, carrying that cell's style and
 * template cell, and duplicates the source's mapping entry. The result gives the first inserted
 * index and the number of rows added.
 */
package com.fr.report.write.handle.handler;

import com.fr.report.cell.CellElement;
import com.fr.report.cell.DefaultWriteCellElement;
import com.fr.report.cell.ResultCellElement;
import com.fr.report.report.WriteECReport;
import com.fr.report.write.handle.HandlerException;
import com.fr.report.write.handle.HandlerResult;
import com.fr.stable.ColumnRow;

import java.util.List;

/**
 * 插入行（列）：在单元格所在的行（智能的为它占的全部行）后面插入同样的空行，
 * 新单元格沿用原单元格的模板格与样式，标为新插入（提交时插入数据库）
 */
public class InsertHandler extends AbstractRowColumnHandler {

    private final int count;

    public InsertHandler(WriteECReport report, ColumnRow location, boolean column, boolean smart, int count) {
        super(report, location, column, smart);
        this.count = Math.max(count, 1);
    }

    @Override
    public HandlerResult execute() throws HandlerException {
        int[] block = findBlock();
        // The sources never move because every insertion lies below them; e.g. block {4, 2} with
        // count 2 gives insertAt 6 and new rows 6 to 9, copied from rows 4, 5, 4 and 5.
        int insertAt = block[0] + block[1];
        int inserted = 0;
        for (int k = 0; k < count; k++) {
            for (int i = 0; i < block[1]; i++) {
                int source = block[0] + i;
                int target = insertAt + inserted;
                List<CellElement> cells = cellsOf(source);
                if (column) {
                    report.insertColumn(target);
                } else {
                    report.insertRow(target);
                }
                for (CellElement cell : cells) {
                    report.addCellElement(copyEmpty(cell, target));
                }
                insertMapping(target, source);
                inserted++;
            }
        }
        return new HandlerResult(column, insertAt, inserted, false);
    }

    private ResultCellElement copyEmpty(CellElement cell, int target) {
        int c = column ? target : cell.getColumn();
        int r = column ? cell.getRow() : target;
        // The copy covers a single row across the inserted axis and keeps the source's span along
        // the other axis.
        DefaultWriteCellElement copy = new DefaultWriteCellElement(c, r,
                column ? 1 : cell.getColumnSpan(), column ? cell.getRowSpan() : 1, null);
        copy.setStyle(cell.getStyle());
        if (cell instanceof ResultCellElement) {
            copy.setTemplateCell(((ResultCellElement) cell).getTemplateCell());
        }
        copy.setNewInsert(true);
        return copy;
    }

    /**
     * 新的一行（列）对应的模板行（列）与复制的那一行相同
     */
    private void insertMapping(int target, int source) {
        int[] mapping = getMapping();
        if (mapping == null || source >= mapping.length) {
            return;
        }
        int[] grown = new int[mapping.length + 1];
        // The source's entry goes in at target, clamped to the array length; e.g. {0,1,2} with
        // target 3 and source 1 becomes {0,1,2,1}.
        int at = Math.min(target, mapping.length);
        System.arraycopy(mapping, 0, grown, 0, at);
        grown[at] = mapping[source];
        System.arraycopy(mapping, at, grown, at + 1, mapping.length - at);
        setMapping(grown);
    }
}
