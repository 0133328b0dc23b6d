package com.fr.base;

import java.io.Serializable;
import java.util.Arrays;

/**
 * Row heights or column widths in pixels: a number per index, growing as needed; an index never
 * set has the default.
 */
public class DynamicNumberList implements Cloneable, Serializable {

    private final int defaultValue;

    private int[] values = new int[0];

    private int size = 0;

    public DynamicNumberList(int defaultValue) {
        this.defaultValue = defaultValue;
    }

    public int size() {
        return size;
    }

    public int get(int index) {
        return index >= 0 && index < size ? values[index] : defaultValue;
    }

    public void put(int index, int value) {
        if (index >= values.length) {
            int old = values.length;
            values = Arrays.copyOf(values, Math.max(index + 1, old * 2));
            Arrays.fill(values, old, values.length, defaultValue);
        }
        values[index] = value;
        size = Math.max(size, index + 1);
    }

    /**
     * The sum from index from (included) to index to (excluded).
     */
    public int getRangeValue(int from, int to) {
        int sum = 0;
        for (int i = from; i < to; i++) {
            sum += get(i);
        }
        return sum;
    }

    @Override
    public Object clone() throws CloneNotSupportedException {
        DynamicNumberList clone = (DynamicNumberList) super.clone();
        clone.values = values.clone();
        return clone;
    }
}
