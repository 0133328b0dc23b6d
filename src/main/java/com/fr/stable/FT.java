package com.fr.stable;

import java.io.Serializable;

/**
 * A range of whole numbers, from (inclusive) to (exclusive).
 */
public class FT implements Serializable, Cloneable {

    private static final long serialVersionUID = 1L;

    private int from;

    private int to;

    public FT(int from, int to) {
        this.from = from;
        this.to = to;
    }

    public int getFrom() {
        return from;
    }

    public void setFrom(int from) {
        this.from = from;
    }

    public int getTo() {
        return to;
    }

    public void setTo(int to) {
        this.to = to;
    }

    @Override
    public Object clone() throws CloneNotSupportedException {
        return super.clone();
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof FT && ((FT) o).from == from && ((FT) o).to == to;
    }

    @Override
    public int hashCode() {
        return 31 * from + to;
    }

    @Override
    public String toString() {
        return "[" + from + ", " + to + ")";
    }
}
