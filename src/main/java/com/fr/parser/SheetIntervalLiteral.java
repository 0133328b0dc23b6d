/*
 * Holds a sheet name and a cell range from a formula. Evaluation hands the whole literal to the
 * calculator's variable resolution. The range is its only child node, and the sheet-name hunt
 * records each name once before the parent's traversal.
 */
package com.fr.parser;

import com.fr.stable.UtilEvalError;
import com.fr.stable.script.Atom;
import com.fr.stable.script.CalculatorProvider;
import com.fr.stable.script.ColumnRowRange;
import com.fr.stable.script.Node;

import java.util.List;

/**
 * A cell reference into another sheet: Sheet2!A1 or 'Sheet 2'!A1:B3. Evaluating it asks the
 * calculator's name spaces, which know the sheets.
 */
public class SheetIntervalLiteral extends Atom {

    private final String sheetName;
    private final ColumnRowRange range;

    public SheetIntervalLiteral(String sheetName, ColumnRowRange range) {
        this.sheetName = sheetName;
        this.range = range;
    }

    public String getSheetName() {
        return sheetName;
    }

    public ColumnRowRange getColumnRowRange() {
        return range;
    }

    @Override
    public Object eval(CalculatorProvider calculator) throws UtilEvalError {
        return calculator.resolveVariable(this);
    }

    @Override
    public Node[] getChildren() {
        return new Node[]{range};
    }

    @Override
    public void trav4HuntSIL(List list) {
        if (!list.contains(sheetName)) {
            list.add(sheetName);
        }
        super.trav4HuntSIL(list);
    }

    @Override
    public String getExpression() {
        // Only names made of word characters and dots stay bare, so "Sheet 2" with A1 gives 'Sheet
        // 2'!A1, and an inner quote is doubled.
        boolean plain = sheetName.matches("[\\w.]+");
        return (plain ? sheetName : "'" + sheetName.replace("'", "''") + "'") + "!" + range.getExpression();
    }
}
