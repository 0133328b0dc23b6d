package com.fr.data.impl;

import com.fr.cache.list.IntList;

/**
 * One group of rows of a data model: the value the group stands for and the indexes of its rows.
 */
public class Group {

    private final Object value;

    private final IntList array;

    /**
     * @param value the value the group stands for
     * @param array the indexes of the group's rows, in order
     */
    public Group(Object value, IntList array) {
        this.value = value;
        this.array = array;
    }

    public Object getValue() {
        return value;
    }

    /**
     * @return the indexes of the group's rows in the data model
     */
    public IntList getArray() {
        return array;
    }
}
