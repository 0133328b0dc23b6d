package com.fr.report.core.expand;

import com.fr.stable.ColumnRow;
import com.fr.stable.script.AbstractNameSpace;
import com.fr.stable.script.CalculatorProvider;
import com.fr.stable.script.ColumnRowRange;

import java.util.Map;

/**
 * Resolves the cell references of a filter condition (A1[B1:2]{C1 > 3}) among the results under
 * the ancestors of the cell being filtered; other references are resolved as in the whole sheet.
 */
public class CellNameSpace extends AbstractNameSpace {

    private Map<ColumnRow, Integer> ancestorResults;
    private CellSheetExecutor executor;

    /**
     * @param ancestorResults the result index of each ancestor cell of the current cell
     * @param executor        the executor expanding the sheet
     */
    public CellNameSpace(Map<ColumnRow, Integer> ancestorResults, CellSheetExecutor executor) {
        this.ancestorResults = ancestorResults;
        this.executor = executor;
    }

    @Override
    public Object getVariable(Object name, CalculatorProvider calculator) {
        if (!(name instanceof ColumnRowRange)) {
            return null;
        }
        ColumnRowRange range = (ColumnRowRange) name;
        if (range.getTo() == null && range.getFrom().isPureColumnRow()) {
            return SheetNameSpace.toValue(executor.resolveColumnRow(range.getFrom().getTargetColumnRow(), ancestorResults), true);
        }
        return SheetNameSpace.toValue(executor.resolveColumnRowRange(range), range.getTo() == null);
    }
}
