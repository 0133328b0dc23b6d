package com.fr.stable.script;

import com.fr.stable.ColumnRow;
import com.fr.stable.UtilEvalError;

/**
 * A cell or a cell range in a formula: A1 (no end) or A1:B3. Evaluating it asks the calculator's
 * name spaces for its value.
 */
public class ColumnRowRange extends Atom {

    private final ColumnRowLiteral from;
    private final ColumnRowLiteral to;

    public ColumnRowRange(ColumnRowLiteral from, ColumnRowLiteral to) {
        this.from = from;
        this.to = to;
    }

    /**
     * The range of the single cell cr.
     */
    public static ColumnRowRange columnRow2Range(ColumnRow cr) {
        return new ColumnRowRange(new ColumnRowLiteral(cr), null);
    }

    public ColumnRowLiteral getFrom() {
        return from;
    }

    public ColumnRowLiteral getTo() {
        return to;
    }

    /**
     * Hands the normalised rectangle (left column, top row, column count, row count) to action.
     */
    public Object resolve(CalculatorProvider calculator, IntersectAction action) {
        ColumnRow f = from.getTargetColumnRow();
        ColumnRow t = to == null ? f : to.getTargetColumnRow();
        int col = Math.min(f.getColumn(), t.getColumn());
        int row = Math.min(f.getRow(), t.getRow());
        int colCount = Math.abs(f.getColumn() - t.getColumn()) + 1;
        int rowCount = Math.abs(f.getRow() - t.getRow()) + 1;
        return action.intersect(calculator, col, row, colCount, rowCount);
    }

    @Override
    public Object eval(CalculatorProvider calculator) throws UtilEvalError {
        return calculator.resolveVariable(this);
    }

    @Override
    public Node[] getChildren() {
        return to == null ? new Node[]{from} : new Node[]{from, to};
    }

    @Override
    public String getExpression() {
        return to == null ? from.getExpression() : from.getExpression() + ":" + to.getExpression();
    }

    /**
     * What a name space does with the rectangle of a range.
     */
    public interface IntersectAction {

        Object intersect(CalculatorProvider calculator, int col, int row, int colCount, int rowCount);
    }
}
