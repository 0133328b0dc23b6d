package com.fr.stable;

import java.util.AbstractList;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.Spliterator;

/**
 * A set that keeps the order in which its items were first added and reaches them by index; the
 * index of an item is found in constant time.
 */
public class ListSet<E> extends AbstractList<E> implements Set<E> {

    private final List<E> list = new ArrayList<E>();
    private final Map<E, Integer> indexes = new HashMap<E, Integer>();

    /**
     * Adds the item at the end unless it is already in the set.
     *
     * @return whether it was added
     */
    @Override
    public boolean add(E e) {
        if (this.indexes.containsKey(e)) {
            return false;
        }
        this.indexes.put(e, this.list.size());
        this.list.add(e);
        return true;
    }

    @Override
    public E get(int index) {
        return this.list.get(index);
    }

    @Override
    public int indexOf(Object o) {
        Integer index = this.indexes.get(o);
        return index == null ? -1 : index;
    }

    @Override
    public boolean contains(Object o) {
        return this.indexes.containsKey(o);
    }

    @Override
    public E remove(int index) {
        E e = this.list.remove(index);
        this.indexes.clear();
        for (int i = 0; i < this.list.size(); i++) {
            this.indexes.put(this.list.get(i), i);
        }
        return e;
    }

    @Override
    public int size() {
        return this.list.size();
    }

    @Override
    public Spliterator<E> spliterator() {
        return this.list.spliterator();
    }
}
