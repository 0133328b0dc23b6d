package com.fr.cache.list;

import java.util.ArrayList;

/**
 * A list of the values of one cache, named by the cache it belongs to.
 *
 * @param <E> the values
 */
public class FRCacheList<E> extends ArrayList<E> {

    private final String name;

    /**
     * @param initialCapacity how many values fit before the list grows
     * @param name            the name of the cache
     */
    public FRCacheList(int initialCapacity, String name) {
        super(initialCapacity);
        this.name = name;
    }
}
