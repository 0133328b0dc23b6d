package com.fr.stable.collections.lazy;

/**
 * Creates a value when it is first needed.
 */
public interface LazyValueCreator<T> {

    /**
     * @return the value
     * @throws Exception if it can't be made
     */
    T create() throws Exception;
}
