package com.fr.base;

import com.fr.stable.unit.FU;
import com.fr.stable.unit.UNIT;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * Row heights or column widths: a size per index, growing as needed; an index never set has the
 * default size.
 */
public class DynamicUnitList implements Cloneable, Serializable {

    private final UNIT defaultValue;

    private List<UNIT> values = new ArrayList<UNIT>();

    public DynamicUnitList(UNIT defaultValue) {
        this.defaultValue = defaultValue;
    }

    /**
     * The number of indices that were set or inserted.
     */
    public int size() {
        return values.size();
    }

    public UNIT get(int index) {
        UNIT v = index >= 0 && index < values.size() ? values.get(index) : null;
        return v == null ? defaultValue : v;
    }

    public void set(int index, UNIT value) {
        while (values.size() <= index) {
            values.add(null);
        }
        values.set(index, value);
    }

    /**
     * Sets the size at index to a number of FU.
     */
    public void setToFU(int index, long fu) {
        set(index, FU.getInstance(fu));
    }

    /**
     * Inserts a default size at index, moving the later ones on.
     */
    public void insert(int index) {
        while (values.size() < index) {
            values.add(null);
        }
        values.add(index, null);
    }

    /**
     * Removes the size at index, moving the later ones back.
     */
    public void remove(int index) {
        if (index >= 0 && index < values.size()) {
            values.remove(index);
        }
    }

    /**
     * The sum of the sizes from index from (included) to index to (excluded).
     */
    public UNIT getRangeValue(int from, int to) {
        long sum = 0;
        for (int i = from; i < to; i++) {
            sum += get(i).toFU();
        }
        return FU.getInstance(sum);
    }

    @Override
    public Object clone() throws CloneNotSupportedException {
        DynamicUnitList clone = (DynamicUnitList) super.clone();
        clone.values = new ArrayList<UNIT>(values);
        return clone;
    }
}
