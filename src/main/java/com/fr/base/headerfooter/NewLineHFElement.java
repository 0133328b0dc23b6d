package com.fr.base.headerfooter;

import java.awt.Dimension;

/**
 * A line break in a header or footer; an empty line is one text line high.
 */
public class NewLineHFElement extends HFElement {

    @Override
    public Dimension getSize(int resolution) {
        return new Dimension(0, textSize("", resolution).height);
    }

    @Override
    public String toString() {
        return "\n";
    }
}
