package com.fr.base.headerfooter;

/**
 * The number of pages, set as the text when known.
 */
public class NumberOfPageHFElement extends TextHFElement {

    public NumberOfPageHFElement() {
        setText("1");
    }
}
