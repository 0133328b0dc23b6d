/*
 * Page margins as four lengths, always given in the order top, left, bottom, right by both
 * constructors. Two margins are equal when each side's toFU value matches, whatever unit each side
 * was built in. hashCode mixes the same four values, so equal margins hash alike.
 */
package com.fr.base;

import com.fr.stable.unit.INCH;
import com.fr.stable.unit.UNIT;

import java.io.Serializable;

/**
 * 页边距：上、左、下、右
 */
public class Margin implements Serializable, Cloneable {

    private static final long serialVersionUID = 1L;

    private UNIT top;
    private UNIT left;
    private UNIT bottom;
    private UNIT right;

    /**
     * 默认页边距：上下0.27英寸，左右0.75英寸
     */
    public Margin() {
        this(new INCH(0.27f), new INCH(0.75f), new INCH(0.27f), new INCH(0.75f));
    }

    public Margin(UNIT top, UNIT left, UNIT bottom, UNIT right) {
        this.top = top;
        this.left = left;
        this.bottom = bottom;
        this.right = right;
    }

    public UNIT getTop() {
        return top;
    }

    public void setTop(UNIT top) {
        this.top = top;
    }

    public UNIT getLeft() {
        return left;
    }

    public void setLeft(UNIT left) {
        this.left = left;
    }

    public UNIT getBottom() {
        return bottom;
    }

    public void setBottom(UNIT bottom) {
        this.bottom = bottom;
    }

    public UNIT getRight() {
        return right;
    }

    public void setRight(UNIT right) {
        this.right = right;
    }

    @Override
    public boolean equals(Object obj) {
        if (!(obj instanceof Margin)) {
            return false;
        }
        Margin other = (Margin) obj;
        // Comparing toFU values rather than the UNIT objects lets a side given in inches equal a
        // side of the same length given in another unit.
        return top.toFU() == other.top.toFU() && left.toFU() == other.left.toFU()
                && bottom.toFU() == other.bottom.toFU() && right.toFU() == other.right.toFU();
    }

    @Override
    public int hashCode() {
        // Each step multiplies by 31 before adding the next side, so margins with the same values
        // on different sides usually hash differently.
        return (int) (((top.toFU() * 31 + left.toFU()) * 31 + bottom.toFU()) * 31 + right.toFU());
    }

    @Override
    public Object clone() throws CloneNotSupportedException {
        // The copy shares the four UNIT objects with the original; a setter on either one replaces
        // only its own reference.
        return super.clone();
    }
}
