/*
 * A single shared Format that writes any value's toString, with null written as "", and parses
 * text back unchanged.
 */
package com.fr.base;

import java.text.FieldPosition;
import java.text.Format;
import java.text.ParsePosition;

/**
 * The format that shows a value as plain text, whatever it is.
 */
public class TextFormat extends Format {

    private static final TextFormat INSTANCE = new TextFormat();

    private TextFormat() {
    }

    public static TextFormat getInstance() {
        return INSTANCE;
    }

    @Override
    public StringBuffer format(Object obj, StringBuffer toAppendTo, FieldPosition pos) {
        return toAppendTo.append(obj == null ? "" : obj.toString());
    }

    @Override
    public Object parseObject(String source, ParsePosition pos) {
        // The whole source counts as consumed, so callers that check the parse position see the
        // entire text as parsed.
        pos.setIndex(source.length());
        return source;
    }
}
