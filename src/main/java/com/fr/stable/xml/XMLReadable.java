package com.fr.stable.xml;

/**
 * Something that reads itself from XML. {@link XMLableReader#readXMLObject(XMLReadable)} calls
 * {@link #readXML(XMLableReader)} once for the element itself ({@link XMLableReader#isAttr()}) and
 * once for each element inside it ({@link XMLableReader#isChildNode()}).
 */
public interface XMLReadable {

    /**
     * Reads the element the reader stands on.
     *
     * @param reader the reader
     */
    void readXML(XMLableReader reader);

    /**
     * Writes this object as XML. Readers that are only read (the anonymous ones handed to
     * readXMLObject) write nothing; the export attributes write themselves.
     *
     * @param writer the writer
     */
    default void writeXML(XMLPrintWriter writer) {
    }
}
