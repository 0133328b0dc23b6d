package com.fr.report.core.expand;

import com.fr.general.FArray;
import com.fr.parser.SheetIntervalLiteral;
import com.fr.report.core.sheet.SequenceExecutor;
import com.fr.stable.script.AbstractNameSpace;
import com.fr.stable.script.CRAddress;
import com.fr.stable.script.CalculatorProvider;
import com.fr.stable.script.ColumnRowRange;

import java.util.ArrayList;
import java.util.List;

/**
 * Resolves the cell references of formulas while a sheet is expanded: a reference such as A1 or
 * A1:B3 gives the values of the expanded cells, a reference to another sheet ('Sheet2'!A1) is
 * resolved through the sequence of sheets being executed.
 */
public class SheetNameSpace extends AbstractNameSpace {

    private CellSheetExecutor executor;

    public SheetNameSpace(CellSheetExecutor executor) {
        this.executor = executor;
    }

    @Override
    public Object getVariable(Object name, CalculatorProvider calculator) {
        if (name instanceof SheetIntervalLiteral) {
            SheetIntervalLiteral literal = (SheetIntervalLiteral) name;
            SequenceExecutor sequence = sequenceOf(executor);
            List<BoxCell> cells = executor.resolveIntervalLiteral(sequence, literal.getColumnRowRange(), literal.getSheetName());
            return cells == null ? null : toValue(cells, literal.getColumnRowRange().getTo() == null);
        }
        if (name instanceof CRAddress) {
            return executor.resolveCRAddress((CRAddress) name);
        }
        if (name instanceof ColumnRowRange) {
            ColumnRowRange range = (ColumnRowRange) name;
            return toValue(executor.resolveColumnRowRange(range), range.getTo() == null);
        }
        return null;
    }

    /**
     * @return the sequence the executor's sheet is executed in: of sheets, blocks or form parts
     */
    private static SequenceExecutor sequenceOf(CellSheetExecutor executor) {
        if (executor.getSheetSequenceExecutor() != null) {
            return executor.getSheetSequenceExecutor();
        }
        if (executor.getBlockSequenceExecutor() != null) {
            return executor.getBlockSequenceExecutor();
        }
        return executor.getFormECSequenceExecutor();
    }

    /**
     * The values of the cells: the one value for a single cell referred to alone, otherwise an
     * array of them.
     */
    static Object toValue(List<BoxCell> cells, boolean single) {
        if (cells == null) {
            return null;
        }
        if (single && cells.size() == 1) {
            return cells.get(0).getValue();
        }
        List<Object> values = new ArrayList<Object>(cells.size());
        for (BoxCell cell : cells) {
            values.add(cell.getValue());
        }
        return new FArray<Object>(values);
    }
}
