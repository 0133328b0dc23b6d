package com.fr.stable;

import java.util.AbstractList;
import java.util.Set;

/**
 * A set that keeps the order in which its items were added and reaches them by index.
 */
public class ListSet<E> extends AbstractList<E> implements Set<E> {
}
