package com.fr.stable;

/**
 * Array helpers of the program. The work is done by commons-lang3's ArrayUtils, whose static
 * members (contains, isEmpty, isNotEmpty, getLength, subarray, addAll ...) this class inherits.
 */
public class ArrayUtils extends org.apache.commons.lang3.ArrayUtils {

    protected ArrayUtils() {
    }
}
