package com.fr.stable.script;

/**
 * Key of a calculator attribute. Keys are compared by identity, so two keys made with the same
 * name are still different attributes.
 */
public final class CalculatorKey {

    private final String name;

    private CalculatorKey(String name) {
        this.name = name;
    }

    public static CalculatorKey createKey(String name) {
        return new CalculatorKey(name);
    }

    @Override
    public String toString() {
        return name;
    }
}
