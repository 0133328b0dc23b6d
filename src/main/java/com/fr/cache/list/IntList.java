package com.fr.cache.list;

import java.util.Arrays;

/**
 * A growing list of int values kept in an int array, without boxing.
 */
public class IntList {

    private int[] data;

    private int size;

    public IntList() {
        this(10);
    }

    /**
     * @param initialCapacity how many values fit before the array grows
     */
    public IntList(int initialCapacity) {
        this.data = new int[Math.max(initialCapacity, 1)];
    }

    /**
     * Adds a value at the end.
     */
    public void add(int value) {
        if (size == data.length) {
            data = Arrays.copyOf(data, data.length * 2);
        }
        data[size++] = value;
    }

    /**
     * @return the value at the index
     * @throws IndexOutOfBoundsException if the index is not below {@link #size()}
     */
    public int get(int index) {
        checkIndex(index);
        return data[index];
    }

    /**
     * Replaces the value at the index.
     *
     * @throws IndexOutOfBoundsException if the index is not below {@link #size()}
     */
    public void set(int index, int value) {
        checkIndex(index);
        data[index] = value;
    }

    public int size() {
        return size;
    }

    /**
     * @return the values in order, in a new array
     */
    public int[] toArray() {
        return Arrays.copyOf(data, size);
    }

    private void checkIndex(int index) {
        if (index < 0 || index >= size) {
            throw new IndexOutOfBoundsException("Index: " + index + ", Size: " + size);
        }
    }
}
