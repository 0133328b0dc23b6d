/*
 * Represents one cell reference in a formula tree, with optional location, condition and range
 * parts set by the longer constructor. getExpression writes the reference back as text from these
 * parts, and getChildren returns only the parts that are Nodes. eval passes the literal to the
 * calculator's variable lookup, and toCellName turns zero-based indexes into A1-style names.
 */
package com.fr.stable.script;

import com.fr.stable.ColumnRow;
import com.fr.stable.UtilEvalError;

import java.util.ArrayList;
import java.util.List;

/**
 * A cell reference in a formula: A1, or with the report-engine parts A1[B1:2]{condition}[start:end].
 */
public class ColumnRowLiteral extends Atom {

    private final ColumnRow targetColumnRow;
    /**
     * The one-argument constructor leaves these five parts null, so its literals are always pure.
     */
    private ColumnRowLocation leftLocation;
    private ColumnRowLocation upLocation;
    private Node condition;
    private Node start;
    private Node end;

    public ColumnRowLiteral(ColumnRow targetColumnRow) {
        this.targetColumnRow = targetColumnRow;
    }

    public ColumnRowLiteral(ColumnRow targetColumnRow, ColumnRowLocation leftLocation, ColumnRowLocation upLocation,
                            Node condition, Node start, Node end) {
        this.targetColumnRow = targetColumnRow;
        this.leftLocation = leftLocation;
        this.upLocation = upLocation;
        this.condition = condition;
        this.start = start;
        this.end = end;
    }

    public ColumnRow getTargetColumnRow() {
        return targetColumnRow;
    }

    public ColumnRowLocation getLeftLocation() {
        return leftLocation;
    }

    public ColumnRowLocation getUpLocation() {
        return upLocation;
    }

    public Node getCondition() {
        return condition;
    }

    public Node getStart() {
        return start;
    }

    public Node getEnd() {
        return end;
    }

    /**
     * A plain cell reference without location, condition or range part.
     */
    public boolean isPureColumnRow() {
        return leftLocation == null && upLocation == null && condition == null && start == null && end == null;
    }

    @Override
    public Object eval(CalculatorProvider calculator) throws UtilEvalError {
        // The literal is wrapped in a ColumnRowRange with a null second argument and resolved as a
        // variable, so the calculator's name spaces decide the value.
        return calculator.resolveVariable(new ColumnRowRange(this, null));
    }

    @Override
    public Node[] getChildren() {
        List<Node> children = new ArrayList<Node>();
        // The locations are not Nodes, so only condition, start and end can appear here, in that
        // order, with nulls skipped.
        for (Node n : new Node[]{condition, start, end}) {
            if (n != null) {
                children.add(n);
            }
        }
        return children.toArray(new Node[0]);
    }

    @Override
    public String getExpression() {
        StringBuilder sb = new StringBuilder(toCellName(targetColumnRow.getColumn(), targetColumnRow.getRow()));
        if (leftLocation != null || upLocation != null) {
            // Both locations share one bracket, separated by ';'. With only an up location the
            // text starts "[;".
            sb.append('[').append(leftLocation == null ? "" : leftLocation.toString());
            if (upLocation != null) {
                sb.append(';').append(upLocation);
            }
            sb.append(']');
        }
        if (condition != null) {
            sb.append('{').append(condition.getExpression()).append('}');
        }
        if (start != null || end != null) {
            // Both sides of the colon are always written, so a missing end still leaves a trailing
            // ':'.
            sb.append('[').append(start == null ? "" : start.getExpression()).append(':')
                    .append(end == null ? "" : end.getExpression()).append(']');
        }
        return sb.toString();
    }

    /**
     * "A1" style name of a zero-based column and row: (0, 0) gives A1, (27, 4) gives AB5.
     */
    public static String toCellName(int column, int row) {
        StringBuilder letters = new StringBuilder();
        int c = column + 1;
        while (c > 0) {
            // Subtracting one at each step makes 26 map to Z instead of BA. For column 27, c is
            // 28: rem 1 gives B and c becomes 1, then rem 0 gives A, which produces AB.
            int rem = (c - 1) % 26;
            letters.insert(0, (char) ('A' + rem));
            c = (c - 1) / 26;
        }
        return letters.append(row + 1).toString();
    }
}
