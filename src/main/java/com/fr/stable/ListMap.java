package com.fr.stable;

import java.util.AbstractMap;
import java.util.AbstractSet;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * A map that keeps its keys in the order they were first put, and reaches entries by that index
 * too.
 */
public class ListMap<K, V> extends AbstractMap<K, V> {

    private final List<K> keys;
    private final Map<K, V> map;

    public ListMap() {
        this.keys = new ArrayList<K>();
        this.map = new HashMap<K, V>();
    }

    /**
     * @param capacity the expected number of entries
     */
    public ListMap(int capacity) {
        this.keys = new ArrayList<K>(capacity);
        this.map = new HashMap<K, V>(Math.max(16, capacity * 2));
    }

    @Override
    public V put(K key, V value) {
        if (!this.map.containsKey(key)) {
            this.keys.add(key);
        }
        return this.map.put(key, value);
    }

    @Override
    public V get(Object key) {
        return this.map.get(key);
    }

    @Override
    public boolean containsKey(Object key) {
        return this.map.containsKey(key);
    }

    @Override
    public V remove(Object key) {
        if (this.map.containsKey(key)) {
            this.keys.remove(key);
        }
        return this.map.remove(key);
    }

    @Override
    public int size() {
        return this.keys.size();
    }

    @Override
    public void clear() {
        this.keys.clear();
        this.map.clear();
    }

    /**
     * @return the value of the index-th key
     */
    public V getByIndex(int index) {
        return this.map.get(this.keys.get(index));
    }

    /**
     * @return the index-th key
     */
    public K getKeyByIndex(int index) {
        return this.keys.get(index);
    }

    /**
     * @return the index of the key, or -1
     */
    public int indexOf(Object key) {
        return this.keys.indexOf(key);
    }

    @Override
    public Set<Map.Entry<K, V>> entrySet() {
        return new AbstractSet<Map.Entry<K, V>>() {
            @Override
            public Iterator<Map.Entry<K, V>> iterator() {
                final Iterator<K> it = ListMap.this.keys.iterator();
                return new Iterator<Map.Entry<K, V>>() {
                    private K last;

                    public boolean hasNext() {
                        return it.hasNext();
                    }

                    public Map.Entry<K, V> next() {
                        last = it.next();
                        return new SimpleEntry<K, V>(last, ListMap.this.map.get(last)) {
                            @Override
                            public V setValue(V value) {
                                super.setValue(value);
                                return ListMap.this.map.put(getKey(), value);
                            }
                        };
                    }

                    public void remove() {
                        it.remove();
                        ListMap.this.map.remove(last);
                    }
                };
            }

            @Override
            public int size() {
                return ListMap.this.keys.size();
            }
        };
    }
}
