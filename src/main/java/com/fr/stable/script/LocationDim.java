package com.fr.stable.script;

import com.fr.stable.ColumnRow;

/**
 * One dimension of a cell location such as A1[B1:2]: the parent cell, the operator (0 absolute,
 * 1 forward "+", 2 backward "-") and the index.
 */
public class LocationDim {

    public static final int ABSOLUTE = 0;
    public static final int PLUS = 1;
    public static final int MINUS = 2;

    private final ColumnRow columnrow;
    private final int op;
    private final int index;

    public LocationDim(ColumnRow columnrow, int op, int index) {
        this.columnrow = columnrow;
        this.op = op;
        this.index = index;
    }

    public ColumnRow getColumnrow() {
        return columnrow;
    }

    public int getOp() {
        return op;
    }

    public int getIndex() {
        return index;
    }

    @Override
    public String toString() {
        String prefix = op == PLUS ? "+" : op == MINUS ? "-" : "";
        return columnrow + ":" + prefix + index;
    }
}
