package com.fr.base.frpx.document.base;

import com.fr.stable.xml.XMLPrintWriter;
import com.fr.stable.xml.XMLableReader;

/**
 * A part of a package-format document (the workbook, its table data, ...), read from and
 * written to its own XML.
 */
public interface DocumentPart {

    /**
     * The tag of the part.
     */
    String getTag();

    /**
     * The part this one belongs to, or null for the document itself.
     */
    DocumentPart getParent();

    void onRead(XMLableReader reader);

    void onCommit(XMLPrintWriter writer);
}
