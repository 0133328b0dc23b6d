/*
 * Stand-in for the changed iText copy (HTML-to-table layout with CSS borders) that the report
 * engine was built against; no served library has it. Only the members the program calls, handing
 * on to the real iText 2.1.7 classes in com.lowagie where they exist.
 */
package com.fr.third.v2.lowagie.text;

import java.util.ArrayList;

/**
 * A list parsed from HTML.
 */
public class List extends com.lowagie.text.List implements Element {

    public List() {
    }

    public List(com.lowagie.text.List list) {
        super(list.isNumbered(), list.isLettered(), list.getSymbolIndent());
        setAutoindent(list.isAutoindent());
        setAlignindent(list.isAlignindent());
        setIndentationLeft(list.getIndentationLeft());
        setIndentationRight(list.getIndentationRight());
        getItems().addAll(list.getItems());
    }

    /**
     * @return the items of the list
     */
    public ArrayList getList() {
        return getItems();
    }
}
