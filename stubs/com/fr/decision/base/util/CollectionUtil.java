/*
 * Stand-in for the decision platform's collection helpers: the platform is a host outside this program and
 * can't be had. Only what the program calls.
 */
package com.fr.decision.base.util;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Function;

/**
 * Collection helpers.
 */
public class CollectionUtil {

    private CollectionUtil() {
    }

    /**
     * @return the results of the function for each item, in order
     */
    public static <T, R> List<R> map(List<T> list, Function<T, R> function) {
        List<R> result = new ArrayList<R>(list.size());
        for (T item : list) {
            result.add(function.apply(item));
        }
        return result;
    }
}
