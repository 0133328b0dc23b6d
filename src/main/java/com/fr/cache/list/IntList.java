package com.fr.cache.list;

import java.util.Arrays;
import java.util.regex.Pattern;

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
     * @return the values 0, 1, ..., n-1 in a new array
     */
    public static int[] getRangeFromCache(int n) {
        int[] range = new int[Math.max(n, 0)];
        for (int i = 0; i < range.length; i++) {
            range[i] = i;
        }
        return range;
    }

    /**
     * Reads decimal numbers written one after another with a separator: "1,3,5".
     *
     * @param text      the text; empty parts are skipped
     * @param separator the separator
     * @return the numbers in order
     * @throws NumberFormatException if a part is no number
     */
    public static IntList toIntListDecimal(String text, char separator) {
        IntList list = new IntList();
        if (text == null) {
            return list;
        }
        for (String part : text.split(Pattern.quote(String.valueOf(separator)))) {
            if (!part.trim().isEmpty()) {
                list.add(Integer.parseInt(part.trim()));
            }
        }
        return list;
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
     * @return whether the value is in the list
     */
    public boolean contain(int value) {
        return indexOf(value) >= 0;
    }

    /**
     * @return the index of the first occurrence of the value, or -1
     */
    public int indexOf(int value) {
        for (int i = 0; i < size; i++) {
            if (data[i] == value) {
                return i;
            }
        }
        return -1;
    }

    /**
     * Sorts the values in ascending order.
     */
    public void sort() {
        Arrays.sort(data, 0, size);
    }

    /**
     * Removes all values.
     */
    public void clear() {
        size = 0;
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
