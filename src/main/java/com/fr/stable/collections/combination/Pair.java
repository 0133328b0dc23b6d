/*
 * Holds two values, either of which may be null, and compares pairs by both values. The fields
 * never change after construction, so a pair's equality and hash stay fixed.
 */
package com.fr.stable.collections.combination;

/**
 * Two values together.
 */
public class Pair<F, S> {

    private final F first;
    private final S second;

    public Pair(F first, S second) {
        this.first = first;
        this.second = second;
    }

    public F getFirst() {
        return this.first;
    }

    public S getSecond() {
        return this.second;
    }

    @Override
    public boolean equals(Object o) {
        if (!(o instanceof Pair)) {
            return false;
        }
        Pair<?, ?> p = (Pair<?, ?>) o;
        return (first == null ? p.first == null : first.equals(p.first))
                && (second == null ? p.second == null : second.equals(p.second));
    }

    @Override
    public int hashCode() {
        // The hash is first*31+second, with null counting as 0. For example, (null, x) hashes to
        // x.hashCode(). It agrees with equals, which also treats two nulls as equal.
        return (first == null ? 0 : first.hashCode()) * 31 + (second == null ? 0 : second.hashCode());
    }
}
