package com.fr.base.types;

import java.io.Serializable;

/**
 * A number kept as its text (so no digit is lost), for exports that write numbers.
 */
public class StringNumberType implements Serializable {

    private String value;

    public String getValue() {
        return value;
    }

    @Override
    public String toString() {
        return value;
    }
}
