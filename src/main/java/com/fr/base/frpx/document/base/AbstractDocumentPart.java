package com.fr.base.frpx.document.base;

import com.fr.base.frpx.pack.AbstractPackagePart;
import com.fr.stable.xml.XMLPrintWriter;
import com.fr.stable.xml.XMLable;
import com.fr.stable.xml.XMLableReader;

/**
 * Base of the document parts: keeps the parent part and the package part the XML lives in.
 * Reading and writing its XML is onRead and onCommit.
 */
public abstract class AbstractDocumentPart implements DocumentPart, XMLable {

    private DocumentPart parent;

    private transient AbstractPackagePart partParent;

    protected AbstractDocumentPart(DocumentPart parent, AbstractPackagePart partParent) {
        this.parent = parent;
        this.partParent = partParent;
    }

    protected AbstractDocumentPart(AbstractPackagePart partParent) {
        this(null, partParent);
    }

    @Override
    public DocumentPart getParent() {
        return parent;
    }

    public void setParent(DocumentPart parent) {
        this.parent = parent;
    }

    @Override
    public void readXML(XMLableReader reader) {
        onRead(reader);
    }

    @Override
    public void writeXML(XMLPrintWriter writer) {
        onCommit(writer);
    }

    @Override
    public Object clone() throws CloneNotSupportedException {
        return super.clone();
    }
}
