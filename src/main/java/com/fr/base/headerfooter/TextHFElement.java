/*
 * Keeps a header or footer text, never null, and sizes it in the element's font at the resolution.
 */
package com.fr.base.headerfooter;

import java.awt.Dimension;

/**
 * Text in a header or footer.
 */
public class TextHFElement extends HFElement {

    private String text = "";

    public TextHFElement() {
    }

    public TextHFElement(String text) {
        setText(text);
    }

    public String getText() {
        return text;
    }

    /**
     * Null becomes the empty string, so getSize, toString and the XML writer always have text.
     */
    public void setText(String text) {
        this.text = text == null ? "" : text;
    }

    @Override
    public Dimension getSize(int resolution) {
        return textSize(text, resolution);
    }

    @Override
    public String toString() {
        return text;
    }
}
