/*
 * Stores four independent page-break flags for a cell and carries them to and from XML as
 * attributes of one CellPageAttr tag; readXML and writeXML use the same attribute names, so a
 * written tag reads back with the same flags.
 */
package com.fr.report.cell.cellattr;

import com.fr.stable.xml.XMLPrintWriter;
import com.fr.stable.xml.XMLable;
import com.fr.stable.xml.XMLableReader;

/**
 * Where a cell forces a page break: before or after its row, before or after its column.
 */
public class CellPageAttr implements XMLable {

    public static final String XML_TAG = "CellPageAttr";

    private boolean pageBeforeRow;
    private boolean pageAfterRow;
    private boolean pageBeforeColumn;
    private boolean pageAfterColumn;

    public boolean isPageBeforeRow() {
        return pageBeforeRow;
    }

    public boolean isPageAfterRow() {
        return pageAfterRow;
    }

    public boolean isPageBeforeColumn() {
        return pageBeforeColumn;
    }

    public boolean isPageAfterColumn() {
        return pageAfterColumn;
    }

    @Override
    public void readXML(XMLableReader reader) {
        // Attributes are read only while the reader is on the tag's attributes; a missing
        // attribute becomes false, the same as the field defaults.
        if (reader.isAttr()) {
            pageBeforeRow = reader.getAttrAsBoolean("pageBeforeRow", false);
            pageAfterRow = reader.getAttrAsBoolean("pageAfterRow", false);
            pageBeforeColumn = reader.getAttrAsBoolean("pageBeforeColumn", false);
            pageAfterColumn = reader.getAttrAsBoolean("pageAfterColumn", false);
        }
    }

    @Override
    public void writeXML(XMLPrintWriter writer) {
        writer.startTAG(XML_TAG).attr("pageBeforeRow", pageBeforeRow).attr("pageAfterRow", pageAfterRow)
                .attr("pageBeforeColumn", pageBeforeColumn).attr("pageAfterColumn", pageAfterColumn).end();
    }

    @Override
    public Object clone() throws CloneNotSupportedException {
        // A shallow copy is enough here, because every instance field is a boolean, so the clone
        // shares no mutable state with this one.
        return super.clone();
    }
}
