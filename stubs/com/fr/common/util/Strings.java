/*
 * Stand-in for the common library's string helpers: only what the program calls.
 */
package com.fr.common.util;

/**
 * String helpers.
 */
public class Strings {

    private Strings() {
    }

    /**
     * @return whether the text is null or has no characters
     */
    public static boolean isEmpty(String text) {
        return text == null || text.isEmpty();
    }
}
