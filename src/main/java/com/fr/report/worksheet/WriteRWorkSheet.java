package com.fr.report.worksheet;

import com.fr.report.cell.CellElement;
import com.fr.report.cell.DefaultWriteCellElement;
import com.fr.report.cell.WriteCellElement;
import com.fr.report.report.WriteECReport;
import com.fr.script.Calculator;
import com.fr.stable.ColumnRow;
import com.fr.stable.script.AbstractNameSpace;
import com.fr.stable.script.CalculatorProvider;
import com.fr.write.cal.WB;
import com.fr.write.cal.WriteDomOptimizer;
import com.fr.writex.assist.DmlAssist;
import com.fr.writex.cal.RowDataCalculator;
import com.fr.writex.cal.RowDataCollector;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * A calculated sheet for filling in. Its data is submitted row by row: the k-th row is made of the
 * k-th copy of every template cell the submit refers to, while a cell that did not expand gives
 * its one value to every row.
 */
public class WriteRWorkSheet extends AbstractResECWorkSheet implements WriteECReport, WB {

    public WriteRWorkSheet() {
    }

    /**
     * 前台编辑配置：本sheet有控件的单元格
     */
    public WriteDomOptimizer getDomOptimizer() {
        return new WriteDomOptimizer(this);
    }

    @Override
    protected CellElement createDefaultCellElement(int column, int row) {
        return new DefaultWriteCellElement(column, row, 1, 1, null);
    }

    public RowDataCollector getGroupRowDataCollector(final Calculator c, final RowDataCalculator cal) {
        return new RowDataCollector() {
            public void collectData() throws Exception {
                ColumnRow[] related = (ColumnRow[]) c.getAttribute(DmlAssist.RELATED_CR_ARRAY);
                Map<ColumnRow, List<WriteCellElement>> copies = collectCopies(related);
                int rowCount = 0;
                for (List<WriteCellElement> list : copies.values()) {
                    rowCount = Math.max(rowCount, list.size());
                }
                if (copies.isEmpty()) {
                    cal.run(c);
                    return;
                }
                for (int k = 0; k < rowCount; k++) {
                    runRow(c, cal, copies, k, rowCount);
                }
            }
        };
    }

    /**
     * @return for each template cell, its result copies in the order of the result grid
     */
    private Map<ColumnRow, List<WriteCellElement>> collectCopies(ColumnRow[] related) {
        Map<ColumnRow, List<WriteCellElement>> copies = new HashMap<ColumnRow, List<WriteCellElement>>();
        if (related == null || related.length == 0) {
            return copies;
        }
        int[] rowMapping = getRowMappingArray();
        int[] columnMapping = getColumnMappingArray();
        for (ColumnRow cr : related) {
            copies.put(cr, new ArrayList<WriteCellElement>());
        }
        for (Iterator it = cellIterator(); it.hasNext(); ) {
            Object cell = it.next();
            if (!(cell instanceof WriteCellElement)) {
                continue;
            }
            WriteCellElement wce = (WriteCellElement) cell;
            // Without mapping arrays the sheet was not expanded, so each cell is its own template.
            int templateRow = rowMapping == null || wce.getRow() >= rowMapping.length ? wce.getRow() : rowMapping[wce.getRow()];
            int templateColumn = columnMapping == null || wce.getColumn() >= columnMapping.length ? wce.getColumn() : columnMapping[wce.getColumn()];
            List<WriteCellElement> list = copies.get(ColumnRow.valueOf(templateColumn, templateRow));
            if (list != null) {
                list.add(wce);
            }
        }
        for (List<WriteCellElement> list : copies.values()) {
            Collections.sort(list, new Comparator<WriteCellElement>() {
                public int compare(WriteCellElement a, WriteCellElement b) {
                    return a.getRow() != b.getRow() ? a.getRow() - b.getRow() : a.getColumn() - b.getColumn();
                }
            });
        }
        return copies;
    }

    /**
     * Runs the row calculator on row k, with the row's cells visible by their template positions
     * and the row's state on the calculator; all of it is taken off again afterwards.
     */
    private void runRow(Calculator c, RowDataCalculator cal, Map<ColumnRow, List<WriteCellElement>> copies, int k, int rowCount) throws Exception {
        final Map<ColumnRow, Object> values = new HashMap<ColumnRow, Object>();
        Map<ColumnRow, Object> originals = new HashMap<ColumnRow, Object>();
        boolean deleted = false;
        boolean newInsert = false;
        for (Map.Entry<ColumnRow, List<WriteCellElement>> entry : copies.entrySet()) {
            List<WriteCellElement> list = entry.getValue();
            if (list.isEmpty()) {
                continue;
            }
            WriteCellElement cell = list.size() == 1 ? list.get(0) : k < list.size() ? list.get(k) : null;
            if (cell == null) {
                continue;
            }
            values.put(entry.getKey(), cell.getValue());
            originals.put(entry.getKey(), cell.getOriValue());
            // Only a cell with a copy in every row belongs to this row alone, so only its state is
            // the row's.
            if (list.size() == rowCount) {
                deleted |= cell.isDel() && !cell.isColDel();
                newInsert |= cell.isNewInsert();
            }
        }
        AbstractNameSpace rowSpace = new AbstractNameSpace() {
            @Override
            public Object getVariable(Object name, CalculatorProvider calculator) {
                return name instanceof ColumnRow ? values.get(name) : null;
            }
        };
        c.pushNameSpace(rowSpace);
        c.setAttribute(DmlAssist.ROW_DELETED, deleted);
        c.setAttribute(DmlAssist.ROW_NEW_INSERT, newInsert);
        c.setAttribute(DmlAssist.ROW_ORIGINAL_VALUES, originals);
        try {
            cal.run(c);
        } finally {
            c.removeNameSpace(rowSpace);
            c.removeAttribute(DmlAssist.ROW_DELETED);
            c.removeAttribute(DmlAssist.ROW_NEW_INSERT);
            c.removeAttribute(DmlAssist.ROW_ORIGINAL_VALUES);
        }
    }
}
