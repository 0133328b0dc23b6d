/*
 * Stand-in for the changed iText copy (HTML-to-table layout with CSS borders) that the report
 * engine was built against; no served library has it. Only the members the program calls, handing
 * on to the real iText 2.1.7 classes in com.lowagie where they exist.
 */
package com.fr.third.v2.lowagie.text.html.simpleparser;

import com.fr.third.v2.lowagie.text.List;
import com.fr.third.v2.lowagie.text.Paragraph;
import com.fr.third.v2.lowagie.text.pdf.PdfPTable;

import java.io.IOException;
import java.io.Reader;
import java.util.ArrayList;

/**
 * Parses HTML into elements with iText's simple parser, and hands the top-level paragraphs, lists
 * and tables back as elements of this copy.
 */
public class HTMLWorker extends com.lowagie.text.html.simpleparser.HTMLWorker {

    private static volatile String defaultFont;

    public HTMLWorker(com.lowagie.text.DocListener document) {
        super(document);
    }

    /**
     * The font face used for text whose HTML names none.
     *
     * @param fontName font face
     */
    public static void initDefaultFont(String fontName) {
        defaultFont = fontName;
    }

    public static ArrayList parseToList(Reader reader, StyleSheet style) throws IOException {
        if (defaultFont != null) {
            style.loadTagStyle("body", "face", defaultFont);
        }
        ArrayList parsed = com.lowagie.text.html.simpleparser.HTMLWorker.parseToList(reader, style);
        ArrayList elements = new ArrayList(parsed.size());
        for (Object element : parsed) {
            elements.add(toElement(element));
        }
        return elements;
    }

    private static Object toElement(Object element) {
        if (element instanceof com.lowagie.text.pdf.PdfPTable) {
            return new PdfPTable((com.lowagie.text.pdf.PdfPTable) element);
        }
        if (element instanceof com.lowagie.text.List) {
            return new List((com.lowagie.text.List) element);
        }
        if (element instanceof com.lowagie.text.Paragraph) {
            return new Paragraph((com.lowagie.text.Paragraph) element);
        }
        return element;
    }
}
