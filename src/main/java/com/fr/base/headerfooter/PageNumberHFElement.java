package com.fr.base.headerfooter;

/**
 * The number of the page, set as the text for each page.
 */
public class PageNumberHFElement extends TextHFElement {

    public PageNumberHFElement() {
        setText("1");
    }
}
