package com.fr.stable.collections;

import java.lang.reflect.Array;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/**
 * Collection helpers.
 */
public class CollectionUtils {

    private CollectionUtils() {
    }

    /**
     * @return whether the collection is null or empty
     */
    public static boolean isEmpty(Collection<?> collection) {
        return collection == null || collection.isEmpty();
    }

    /**
     * @param array an array of any component type, or null
     * @return its items as a new list
     */
    public static List<Object> arrayToList(Object array) {
        List<Object> list = new ArrayList<Object>();
        if (array != null && array.getClass().isArray()) {
            for (int i = 0, n = Array.getLength(array); i < n; i++) {
                list.add(Array.get(array, i));
            }
        }
        return list;
    }
}
