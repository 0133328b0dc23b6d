/*
 * Stand-in for the changed iText copy (HTML-to-table layout with CSS borders) that the report
 * engine was built against; no served library has it. Only the members the program calls, handing
 * on to the real iText 2.1.7 classes in com.lowagie where they exist.
 */
package com.fr.third.v2.lowagie.text.html.simpleparser;

import com.fr.third.v2.lowagie.text.List;
import com.fr.third.v2.lowagie.text.Paragraph;
import com.fr.third.v2.lowagie.text.pdf.PdfPCell;
import com.fr.third.v2.lowagie.text.pdf.PdfPRow;
import com.fr.third.v2.lowagie.text.pdf.PdfPTable;

import java.io.IOException;
import java.io.Reader;
import java.io.StringReader;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.IdentityHashMap;
import java.util.LinkedList;
import java.util.ListIterator;
import java.util.Map;

/**
 * Parses HTML into elements with iText's simple parser, and hands the top-level paragraphs, lists
 * and tables back, with their content, as elements of this copy. Each table takes its properties
 * from the attributes and inline CSS of its table, row and cell tags; a row shorter than the table
 * is filled up with cells that only take the place. The HTML is read twice: the first reading counts the columns
 * of each table, which the second needs to fill its short rows.
 */
public class HTMLWorker extends com.lowagie.text.html.simpleparser.HTMLWorker {

    private static volatile String defaultFont;

    /**
     * The column count of each table, in the order the tables start, as the first reading found
     * them; null in the first reading.
     */
    private final java.util.List<Integer> columns;
    private final java.util.List<Integer> counted = new ArrayList<Integer>();
    private final LinkedList<TableHtml> open = new LinkedList<TableHtml>();
    /**
     * The HTML of each table that iText lists as an element of its own.
     */
    private final Map<Object, TableHtml> tables = new IdentityHashMap<Object, TableHtml>();

    private HTMLWorker(java.util.List<Integer> columns) {
        super(null);
        this.columns = columns;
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
        StringBuilder html = new StringBuilder();
        char[] buffer = new char[4096];
        for (int n; (n = reader.read(buffer)) > 0; ) {
            html.append(buffer, 0, n);
        }
        HTMLWorker worker = new HTMLWorker(parse(html.toString(), style, null).counted);
        parse(html.toString(), style, worker);
        ArrayList elements = new ArrayList(worker.objectList.size());
        for (Object element : worker.objectList) {
            elements.add(toElement(element, worker.tables.get(element)));
        }
        return elements;
    }

    private static HTMLWorker parse(String html, StyleSheet style, HTMLWorker worker) throws IOException {
        if (worker == null) {
            worker = new HTMLWorker(null);
        }
        worker.setStyleSheet(style);
        worker.document = worker;
        worker.objectList = new ArrayList();
        worker.parse(new StringReader(html));
        return worker;
    }

    @Override
    public void startElement(String tag, HashMap h) {
        Map<String, String> attributes = new HashMap<String, String>(h);
        super.startElement(tag, h);
        TableHtml table = open.peekLast();
        if ("table".equals(tag)) {
            open.add(new TableHtml(attributes, counted.size()));
            counted.add(0);
        } else if (table != null && "tr".equals(tag)) {
            table.rows.add(attributes);
            table.width = 0;
        } else if (table != null && ("td".equals(tag) || "th".equals(tag))) {
            table.cells.add(attributes);
            table.width += attributes.containsKey("colspan") ? Integer.parseInt(attributes.get("colspan").trim()) : 1;
        }
    }

    @Override
    public void endElement(String tag) {
        TableHtml table = open.peekLast();
        if (table != null && "tr".equals(tag)) {
            while (columns != null && table.width < columns.get(table.index)) {
                super.startElement("td", new HashMap());
                super.endElement("td");
                table.cells.add(null);
                table.width++;
            }
            counted.set(table.index, Math.max(counted.get(table.index), table.width));
        }
        int listed = objectList.size();
        super.endElement(tag);
        if (table != null && "table".equals(tag)) {
            open.removeLast();
            if (objectList.size() > listed) {
                tables.put(objectList.get(listed), table);
            }
        }
    }

    /**
     * The element, and the content of its cells, paragraphs and lists, as elements of this copy:
     * tables, lists and paragraphs; list items and text runs become paragraphs of their text.
     */
    private static Object toElement(Object element, TableHtml html) {
        if (element instanceof com.lowagie.text.pdf.PdfPTable) {
            PdfPTable table = new PdfPTable((com.lowagie.text.pdf.PdfPTable) element);
            if (html != null) {
                table.readHtml(html.attributes, html.rows, html.cells);
            }
            for (Object row : table.getRows()) {
                for (PdfPCell cell : ((PdfPRow) row).getCells()) {
                    if (cell != null && cell.getColumn().getCompositeElements() != null) {
                        toElements(cell.getColumn().getCompositeElements());
                    }
                }
            }
            return table;
        }
        if (element instanceof com.lowagie.text.List) {
            List list = new List((com.lowagie.text.List) element);
            toElements(list.getItems());
            return list;
        }
        if (element instanceof com.lowagie.text.Paragraph) {
            Paragraph paragraph = new Paragraph((com.lowagie.text.Paragraph) element);
            toElements(paragraph);
            return paragraph;
        }
        if (element instanceof com.lowagie.text.Phrase) {
            return new Paragraph((com.lowagie.text.Phrase) element);
        }
        if (element instanceof com.lowagie.text.Chunk) {
            return new Paragraph(new com.lowagie.text.Phrase((com.lowagie.text.Chunk) element));
        }
        return element;
    }

    private static void toElements(java.util.List elements) {
        for (ListIterator it = elements.listIterator(); it.hasNext(); ) {
            it.set(toElement(it.next(), null));
        }
    }

    /**
     * The attributes of a table's tags as read: the table's, its rows' and its cells' (null for a
     * cell that fills a short row).
     */
    private static class TableHtml {
        private final Map<String, String> attributes;
        private final int index;
        private final java.util.List<Map<String, String>> rows = new ArrayList<Map<String, String>>();
        private final java.util.List<Map<String, String>> cells = new ArrayList<Map<String, String>>();
        private int width;

        private TableHtml(Map<String, String> attributes, int index) {
            this.attributes = attributes;
            this.index = index;
        }
    }
}
