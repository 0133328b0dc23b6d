package com.fr.stable.collections.lazy;

/**
 * Creates a value when it is first needed.
 */
public interface LazyValueCreator<T> {

    /**
     * Makes the value; called once, when the value is first wanted.
     *
     * @return the value
     * @throws Exception when it can't be made
     */
    T create() throws Exception;
}
