package com.fr.stable;

import java.util.Arrays;

/**
 * Helpers for equals and hashCode.
 */
public class AssistUtils {

    /**
     * How far two floating point numbers may lie apart and still be equal.
     */
    private static final double DELTA = 1E-6;

    private AssistUtils() {
    }

    /**
     * @return whether the numbers differ by less than 1E-6
     */
    public static boolean equals(double d1, double d2) {
        return Math.abs(d1 - d2) < DELTA;
    }

    /**
     * @return whether the numbers differ by less than 1E-6
     */
    public static boolean equals(float f1, float f2) {
        return Math.abs(f1 - f2) < DELTA;
    }

    /**
     * @return null-safe equality of two objects
     */
    public static boolean equals(Object o1, Object o2) {
        return o1 == null ? o2 == null : o1.equals(o2);
    }

    /**
     * @return a hash code of all the values
     */
    public static int hashCode(Object... values) {
        return Arrays.hashCode(values);
    }
}
