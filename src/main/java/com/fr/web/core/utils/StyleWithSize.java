/*
 * Pairs a style with the pixel width and height of the area it is drawn in. A null style becomes
 * Style.DEFAULT_STYLE, so getStyle() never returns null. The sizes are not checked here.
 */
package com.fr.web.core.utils;

import com.fr.base.Style;

/**
 * 样式，以及它所用于的区域的像素大小
 */
public class StyleWithSize {

    private final Style style;

    private final int width;

    private final int height;

    public StyleWithSize(Style style, int width, int height) {
        this.style = style == null ? Style.DEFAULT_STYLE : style;
        this.width = width;
        this.height = height;
    }

    public Style getStyle() {
        return style;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }
}
