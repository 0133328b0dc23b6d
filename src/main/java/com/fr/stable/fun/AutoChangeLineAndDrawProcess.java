package com.fr.stable.fun;

import com.fr.stable.bridge.ObjectHolder;
import com.fr.stable.unit.UNIT;

import java.awt.Graphics2D;

/**
 * A plug-in that breaks text into lines and draws it, instead of the built-in line breaking.
 * The style of the text is passed in an {@link ObjectHolder}.
 */
public interface AutoChangeLineAndDrawProcess {

    /**
     * @return the height the HTML takes in the width
     */
    UNIT getHtmlHeight(String html, UNIT width, ObjectHolder style);

    /**
     * Draws HTML in an area of the given size.
     *
     * @throws UnsupportedOperationException when this process can't draw it
     */
    void drawHtmlContext(Graphics2D g, String html, ObjectHolder style, int width, int height, int resolution);
}
