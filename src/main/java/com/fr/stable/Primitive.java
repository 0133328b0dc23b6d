package com.fr.stable;

import java.io.Serializable;

/**
 * Special values of the report engine: {@link #NULL}, a value that is there but empty (unlike
 * Java null, which is no value), and {@link #ERROR_VALUE}, the value of a failed calculation.
 */
public final class Primitive implements Serializable {

    public static final Primitive NULL = new Primitive("");
    public static final Primitive ERROR_VALUE = new Primitive("#VALUE!");

    private final String text;

    private Primitive(String text) {
        this.text = text;
    }

    /**
     * @return "" for NULL, "#VALUE!" for ERROR_VALUE
     */
    @Override
    public String toString() {
        return this.text;
    }

    private Object readResolve() {
        return "".equals(this.text) ? NULL : ERROR_VALUE;
    }
}
