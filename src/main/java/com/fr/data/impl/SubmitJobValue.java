package com.fr.data.impl;

import com.fr.stable.AssistUtils;

/**
 * A property value given to a job together with its position: the index of the cell's expanded
 * copy in the submitted row, or -1 when it has none.
 */
public class SubmitJobValue {

    private Object value;

    private int index;

    public SubmitJobValue(Object value, int index) {
        this.value = value;
        this.index = index;
    }

    public Object getValue() {
        return value;
    }

    public int getIndex() {
        return index;
    }

    @Override
    public boolean equals(Object obj) {
        return obj instanceof SubmitJobValue && ((SubmitJobValue) obj).index == index
                && AssistUtils.equals(value, ((SubmitJobValue) obj).value);
    }

    @Override
    public int hashCode() {
        return (value == null ? 0 : value.hashCode()) * 31 + index;
    }

    @Override
    public String toString() {
        return value == null ? "" : value.toString();
    }
}
