/*
 * Holds a width and a height as doubles, keeping fractional sizes that java.awt.Dimension's int
 * fields would lose; Dimension2D's setSize(Dimension2D) goes through setSize(double, double) here.
 */
package com.fr.base;

import java.awt.geom.Dimension2D;
import java.io.Serializable;

/**
 * A width and a height in doubles.
 */
public class DoubleDimension2D extends Dimension2D implements Serializable {

    private double width;

    private double height;

    /**
     * Both sides start at 0 until setSize is called.
     */
    public DoubleDimension2D() {
    }

    public DoubleDimension2D(double width, double height) {
        this.width = width;
        this.height = height;
    }

    @Override
    public double getWidth() {
        return width;
    }

    @Override
    public double getHeight() {
        return height;
    }

    @Override
    public void setSize(double width, double height) {
        this.width = width;
        this.height = height;
    }

    @Override
    public String toString() {
        return "[" + width + ", " + height + "]";
    }
}
