package com.fr.stable.query.data;

import java.util.List;

/**
 * A page of query results with the total count.
 */
public class DataList<T> {

    private final List<T> list;

    private final long totalCount;

    private DataList(List<T> list, long totalCount) {
        this.list = list;
        this.totalCount = totalCount;
    }

    /**
     * @return a list of all results: the total count is its size
     */
    public static <T> DataList<T> create(List<T> list) {
        return new DataList<T>(list, list.size());
    }

    public List<T> getList() {
        return list;
    }

    public boolean isEmpty() {
        return list.isEmpty();
    }
}
