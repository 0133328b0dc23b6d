/*
 * Stand-in for the changed iText copy (HTML-to-table layout with CSS borders) that the report
 * engine was built against; no served library has it. Only the members the program calls, handing
 * on to the real iText 2.1.7 classes in com.lowagie where they exist.
 */
package com.fr.third.v2.lowagie.text.html;

import java.awt.Color;

/**
 * HTML/CSS markup helpers; parseLength is iText's own.
 */
public class Markup extends com.lowagie.text.html.Markup {

    /**
     * iText's colour decoding, mended where iText 2.1.7 errs: it gives colours an alpha of 0
     * (drawn as nothing) and "transparent" one of 255, and reads #rgb as #r0g0b0.
     *
     * @param s a CSS colour: a name, #rgb, #rrggbb or rgb(r,g,b)
     * @return the colour, or null when s is none
     */
    public static Color decodeColor(String s) {
        String value = s != null && s.trim().matches("#[0-9a-fA-F]{3}") ? s.trim().replaceAll("([0-9a-fA-F])", "$1$1") : s;
        Color color = com.lowagie.text.html.Markup.decodeColor(value);
        return color == null ? null : new Color(color.getRed(), color.getGreen(), color.getBlue(), 255 - color.getAlpha());
    }
}
