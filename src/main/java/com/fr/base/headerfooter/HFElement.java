package com.fr.base.headerfooter;

import com.fr.base.GraphHelper;
import com.fr.general.FRFont;

import java.awt.Dimension;
import java.awt.FontMetrics;
import java.io.Serializable;

/**
 * A piece of a page header or footer: text, a formula, the page number, an image, a line
 * break. getSize gives the room it takes at a resolution.
 */
public abstract class HFElement implements Cloneable, Serializable {

    private FRFont font = FRFont.getInstance();

    public FRFont getFont() {
        return font;
    }

    public void setFont(FRFont font) {
        this.font = font == null ? FRFont.getInstance() : font;
    }

    /**
     * The width and height the element takes at the resolution.
     */
    public abstract Dimension getSize(int resolution);

    /**
     * The size of the text in the element's font at the resolution (at least one line high).
     */
    protected Dimension textSize(String text, int resolution) {
        FontMetrics fm = GraphHelper.getFontMetrics(font.applyResolutionNP(resolution));
        return new Dimension(text == null ? 0 : fm.stringWidth(text), fm.getHeight());
    }

    @Override
    public Object clone() throws CloneNotSupportedException {
        return super.clone();
    }
}
