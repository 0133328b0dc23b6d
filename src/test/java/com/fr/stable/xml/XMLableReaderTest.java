/*
 * Checks the XML pair of XMLPrintWriter and XMLableReader. A Label written out and read back
 * through XMLTools keeps attribute and text values that need escaping, and a reader that hands an
 * element to a nested readable keeps that element's children away from the outer readable. Reading
 * works by callback: readXML is called again as the reader moves through the document, and each
 * call checks isChildNode and the tag name to pick what it takes.
 */
package com.fr.stable.xml;

import org.junit.jupiter.api.Test;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;

class XMLableReaderTest {

    /**
     * Writes its name in "Attr" and its font as a "Font" tag nested inside "Attr", and reads the
     * font one level up, as the chart attributes do.
     */
    static class Label implements XMLable {
        String name;
        int size;
        String text;
        /**
         * Records whether the reader ever reported isAttr during the read; the round-trip test
         * expects it to.
         */
        boolean attrSeen;

        @Override
        public void readXML(XMLableReader reader) {
            if (reader.isAttr()) {
                attrSeen = true;
            }
            if (reader.isChildNode()) {
                if ("Attr".equals(reader.getTagName())) {
                    name = reader.getAttrAsString("name", null);
                } else if ("Font".equals(reader.getTagName())) {
                    size = reader.getAttrAsInt("size", 0);
                } else if ("Text".equals(reader.getTagName())) {
                    text = reader.getElementValue();
                }
            }
        }

        @Override
        public void writeXML(XMLPrintWriter writer) {
            writer.startTAG("Label");
            // Attr is left open so Font nests inside it; the end that follows Font closes Attr.
            writer.startTAG("Attr").attr("name", name);
            writer.startTAG("Font").attr("size", size).end();
            writer.end();
            writer.startTAG("Text").textNode(text).end();
            writer.end();
        }

        @Override
        public Object clone() throws CloneNotSupportedException {
            return super.clone();
        }
    }

    @Test
    void writtenXMLReadsBackWithNestedTag() throws Exception {
        Label label = new Label();
        // The name and text carry quotes, angle brackets, an ampersand and a newline, so the round
        // trip shows both attributes and text nodes are escaped and restored.
        label.name = "a \"quoted\" <name> & more";
        label.size = 12;
        label.text = "line1\nline2 < 3";
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        XMLPrintWriter writer = XMLPrintWriter.create(out);
        label.writeXML(writer);
        // Flushed so every byte is in the stream before it is read back.
        writer.flush();

        Label read = new Label();
        XMLTools.readInputStreamXML(read, new ByteArrayInputStream(out.toByteArray()));

        assertEquals(label.name, read.name);
        assertEquals(12, read.size);
        assertEquals(label.text, read.text);
        assertEquals(true, read.attrSeen);
    }

    @Test
    void elementHandedToAnotherReadableIsNotReadAgain() throws Exception {
        String xml = "<Root><Outer><Font size=\"7\"/></Outer><Font size=\"9\"/></Root>";
        // An array so the anonymous readables can store results the test reads afterwards;
        // fonts[1] adds, so a Font reaching the outer readable twice would show as 18.
        final int[] fonts = new int[2];
        XMLableReader reader = XMLableReader.createXMLableReader(xml);
        reader.readXMLObject(new XMLReadable() {
            @Override
            public void readXML(XMLableReader r) {
                if (r.isChildNode() && "Outer".equals(r.getTagName())) {
                    // Hands Outer to a new readable, which then receives Outer's children instead
                    // of the outer one.
                    r.readXMLObject(new XMLReadable() {
                        @Override
                        public void readXML(XMLableReader inner) {
                            if (inner.isChildNode() && "Font".equals(inner.getTagName())) {
                                fonts[0] = inner.getAttrAsInt("size", 0);
                            }
                        }
                    });
                } else if (r.isChildNode() && "Font".equals(r.getTagName())) {
                    fonts[1] += r.getAttrAsInt("size", 0);
                }
            }
        });
        assertEquals(7, fonts[0]);
        // Only the Font outside Outer reaches the outer readable.
        assertEquals(9, fonts[1]);
        // After the read the reader no longer reports standing on a child node.
        assertFalse(reader.isChildNode());
    }
}
