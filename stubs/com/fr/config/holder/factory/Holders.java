/*
 * Stand-in for the platform's configuration framework (config holders kept in the configuration
 * store). Here a holder keeps its value in memory.
 */
package com.fr.config.holder.factory;

import com.fr.config.holder.Conf;

/**
 * Makes configuration holders.
 */
public class Holders {

    private Holders() {
    }

    /**
     * A holder of a simple value (boolean, number, string).
     */
    public static <T> Conf<T> simple(String name, T value, String nameSpace) {
        return new Conf<T>(name, value, null, nameSpace);
    }

    /**
     * A holder of an object of the given class.
     */
    public static <T> Conf<T> obj(String name, T value, Class<T> type, String nameSpace) {
        return new Conf<T>(name, value, type, nameSpace);
    }
}
