package com.fr.stable.xml;

import java.io.InputStream;

/**
 * XML reading helpers.
 */
public class XMLTools {

    private XMLTools() {
    }

    /**
     * Reads a whole XML document from a stream into the readable, starting at the root element.
     *
     * @param readable the object to fill
     * @param in       the XML bytes; closed when read
     * @throws Exception if the stream can't be read or is no well-formed XML
     */
    public static void readInputStreamXML(XMLReadable readable, InputStream in) throws Exception {
        try {
            XMLableReader reader = XMLableReader.createXMLableReader(in);
            reader.readXMLObject(readable);
        } finally {
            in.close();
        }
    }
}
