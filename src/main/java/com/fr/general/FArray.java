package com.fr.general;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;

/**
 * An array value of the report engine, as formulas give and take it (the values of an expanded
 * cell, for example). It prints as <code>[a,b,c]</code>.
 */
public class FArray<T> implements Iterable<T>, Serializable {

    private final List<T> list;

    public FArray() {
        this.list = new ArrayList<T>();
    }

    public FArray(Collection<T> values) {
        this.list = values == null ? new ArrayList<T>() : new ArrayList<T>(values);
    }

    public FArray(T[] values) {
        this.list = values == null ? new ArrayList<T>() : new ArrayList<T>(Arrays.asList(values));
    }

    public void add(T value) {
        this.list.add(value);
    }

    /**
     * @return the value at the index, from 0
     */
    public T elementAt(int index) {
        return this.list.get(index);
    }

    public int length() {
        return this.list.size();
    }

    /**
     * @return the values as a new list
     */
    public List<T> toList() {
        return new ArrayList<T>(this.list);
    }

    @Override
    public Iterator<T> iterator() {
        return this.list.iterator();
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof FArray && this.list.equals(((FArray<?>) o).list);
    }

    @Override
    public int hashCode() {
        return this.list.hashCode();
    }

    /**
     * @return the values as <code>[a,b,c]</code>
     */
    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder("[");
        for (int i = 0; i < this.list.size(); i++) {
            if (i > 0) {
                sb.append(',');
            }
            sb.append(this.list.get(i));
        }
        return sb.append(']').toString();
    }
}
