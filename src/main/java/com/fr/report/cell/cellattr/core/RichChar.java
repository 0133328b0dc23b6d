package com.fr.report.cell.cellattr.core;

import com.fr.general.FRFont;

import java.io.Serializable;

/**
 * A run of text of a rich text, all in one font.
 */
public class RichChar implements Serializable {

    private final String text;
    private final FRFont font;

    public RichChar(String text, FRFont font) {
        this.text = text;
        this.font = font;
    }

    public FRFont getFont() {
        return font;
    }

    public int getTextLength() {
        return text.length();
    }

    @Override
    public String toString() {
        return text;
    }
}
