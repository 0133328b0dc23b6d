package com.fr.report.core;

import com.fr.base.Style;
import com.fr.third.v2.lowagie.text.html.IndentAttribute;

/**
 * The common part of blocks: the width they are laid out in, their height once laid out, the
 * style of their cell, the resolution they paint at and their margin.
 */
public abstract class AbstractPdfBlock implements PdfBlock {

    protected float width;
    protected float height;
    protected Style style;
    protected int resolution;
    protected IndentAttribute margin = new IndentAttribute();

    public IndentAttribute getMargin() {
        return margin;
    }

    public float getHeight() {
        return height;
    }
}
