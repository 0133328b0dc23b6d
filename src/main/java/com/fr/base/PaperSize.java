/*
 * A paper size as a width and a height, A4 (210 by 297 mm) by default. Equality and hashCode both
 * use the toFU values of the two sides, so sizes built in different units count as one paper when
 * the values match. clone shares the two UNIT objects with the copy.
 */
package com.fr.base;

import com.fr.stable.unit.MM;
import com.fr.stable.unit.UNIT;

import java.io.Serializable;

/**
 * 纸张大小：宽与高
 */
public class PaperSize implements Serializable, Cloneable {

    private static final long serialVersionUID = 1L;

    private UNIT width;
    private UNIT height;

    /**
     * 默认A4大小
     */
    public PaperSize() {
        this(new MM(210), new MM(297));
    }

    public PaperSize(UNIT width, UNIT height) {
        this.width = width;
        this.height = height;
    }

    public UNIT getWidth() {
        return width;
    }

    public void setWidth(UNIT width) {
        this.width = width;
    }

    public UNIT getHeight() {
        return height;
    }

    public void setHeight(UNIT height) {
        this.height = height;
    }

    /**
     * 宽高都相等（按最小单位比较）时为同一种纸张
     */
    @Override
    public boolean equals(Object obj) {
        if (!(obj instanceof PaperSize)) {
            return false;
        }
        PaperSize other = (PaperSize) obj;
        // Width is compared with width and height with height, so a portrait size and its
        // landscape turn are different papers.
        return width.toFU() == other.width.toFU() && height.toFU() == other.height.toFU();
    }

    @Override
    public int hashCode() {
        // Width times 31 plus height, cast to int; like equals, swapping the sides gives a
        // different value.
        return (int) (width.toFU() * 31 + height.toFU());
    }

    @Override
    public Object clone() throws CloneNotSupportedException {
        return super.clone();
    }

    @Override
    public String toString() {
        return "[" + width + ", " + height + "]";
    }
}
