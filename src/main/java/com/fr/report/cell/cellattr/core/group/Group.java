package com.fr.report.cell.cellattr.core.group;

/**
 * One group of rows of a data set: the value the group shows and the indexes of its rows.
 */
public class Group {

    private Object value;
    private int[] array;

    public Group(Object value, int[] array) {
        this.value = value;
        this.array = array;
    }

    public Object getValue() {
        return value;
    }

    /**
     * @return the indexes of the group's rows in the data set
     */
    public int[] getArray() {
        return array;
    }
}
