package com.fr.stable.xml;

/**
 * Something that writes itself as XML.
 */
public interface XMLWriter {

    /**
     * Writes this object's element(s).
     *
     * @param writer the writer
     */
    void writeXML(XMLPrintWriter writer);
}
