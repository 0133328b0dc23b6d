/*
 * Holds the dimensions of a cell location and writes them as text, each joined to the next by a
 * semicolon.
 */
package com.fr.stable.script;

/**
 * The location part of a cell reference (A1[B1:2;C1:1]); ALL stands for "[!0]", every result.
 */
public class ColumnRowLocation {

    public static final ColumnRowLocation ALL = new ColumnRowLocation(new LocationDim[0]);

    private final LocationDim[] dims;

    public ColumnRowLocation(LocationDim[] dims) {
        this.dims = dims;
    }

    public LocationDim[] getDims() {
        return dims;
    }

    @Override
    public String toString() {
        // Identity, not content: only ALL prints !0, while another location built from an empty
        // array prints an empty string.
        if (this == ALL) {
            return "!0";
        }
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < dims.length; i++) {
            if (i > 0) {
                sb.append(';');
            }
            sb.append(dims[i]);
        }
        return sb.toString();
    }
}
