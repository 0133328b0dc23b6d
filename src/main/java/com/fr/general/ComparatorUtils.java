package com.fr.general;

import java.util.Arrays;
import java.util.Date;

/**
 * Null-safe equality and order of values.
 */
public class ComparatorUtils {

    private ComparatorUtils() {
    }

    /**
     * Two nulls are equal, a null equals no other value, arrays are equal when their items are,
     * and other values by their equals.
     */
    public static boolean equals(Object o1, Object o2) {
        if (o1 == o2) {
            return true;
        }
        if (o1 == null || o2 == null) {
            return false;
        }
        if (o1.getClass().isArray() && o2.getClass().isArray()) {
            return Arrays.deepEquals(new Object[]{o1}, new Object[]{o2});
        }
        return o1.equals(o2);
    }

    /**
     * Orders two values: null first, numbers by their value, dates by their time, values of one
     * comparable kind by their own order, anything else by its text.
     *
     * @return a negative number, 0 or a positive number as o1 is before, with or after o2
     */
    @SuppressWarnings({"unchecked", "rawtypes"})
    public static int compare(Object o1, Object o2) {
        if (o1 == o2) {
            return 0;
        }
        if (o1 == null) {
            return -1;
        }
        if (o2 == null) {
            return 1;
        }
        if (o1 instanceof Number && o2 instanceof Number) {
            return Double.compare(((Number) o1).doubleValue(), ((Number) o2).doubleValue());
        }
        if (o1 instanceof Date && o2 instanceof Date) {
            return ((Date) o1).compareTo((Date) o2);
        }
        if (o1 instanceof Comparable && o1.getClass().isInstance(o2)) {
            return ((Comparable) o1).compareTo(o2);
        }
        return o1.toString().compareTo(o2.toString());
    }

    /**
     * Column names of a table data match regardless of case.
     */
    public static boolean tableDataColumnNameEquals(String name1, String name2) {
        return name1 == null ? name2 == null : name1.equalsIgnoreCase(name2);
    }
}
