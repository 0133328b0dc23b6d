package com.fr.stable;

import java.io.Serializable;

/**
 * A range of whole numbers (rows or columns of a page), from (inclusive) to (exclusive).
 */
public class FT implements Serializable, Cloneable {

    /**
     * The first number of the range.
     */
    public int from;
    /**
     * The number after the last of the range.
     */
    public int to;

    public FT(int from, int to) {
        this.from = from;
        this.to = to;
    }

    public int getFrom() {
        return this.from;
    }

    public void setFrom(int from) {
        this.from = from;
    }

    public int getTo() {
        return this.to;
    }

    public void setTo(int to) {
        this.to = to;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof FT && ((FT) o).from == this.from && ((FT) o).to == this.to;
    }

    @Override
    public int hashCode() {
        return this.from * 31 + this.to;
    }

    @Override
    public String toString() {
        return "[" + this.from + "," + this.to + ")";
    }

    @Override
    public Object clone() throws CloneNotSupportedException {
        return super.clone();
    }
}
