/*
 * Stand-in for the changed iText copy (HTML-to-table layout with CSS borders) that the report
 * engine was built against; no served library has it. Only the members the program calls, handing
 * on to the real iText 2.1.7 classes in com.lowagie where they exist.
 */
package com.fr.third.v2.lowagie.text.html;

/**
 * HTML/CSS markup helpers; decodeColor is iText's own.
 */
public class Markup extends com.lowagie.text.html.Markup {
}
