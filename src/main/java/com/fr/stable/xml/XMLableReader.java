package com.fr.stable.xml;

import javax.xml.stream.XMLInputFactory;
import javax.xml.stream.XMLStreamConstants;
import javax.xml.stream.XMLStreamException;
import javax.xml.stream.XMLStreamReader;
import java.awt.Color;
import java.io.InputStream;
import java.io.Reader;
import java.io.StringReader;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Deque;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Reads XML into {@link XMLReadable}s. The document is read with StAX into elements; the reader
 * then stands on one element at a time.
 * <p>
 * {@link #readXMLObject(XMLReadable)} hands the element the reader stands on to the readable
 * ({@link #isAttr()} is true), then every element inside it, depth first, with
 * {@link #isChildNode()} true. Nested elements (grandchildren and deeper) go to the same
 * readable, unless its readXML handed the element to another readable by calling
 * readXMLObject on it; then that element's inside belongs to the other readable.
 * After readXMLObject the reader stands on its element again.
 */
public class XMLableReader {

    private static final XMLInputFactory FACTORY = createFactory();

    private Node current;
    private boolean attrEvent;
    /**
     * Counts readXMLObject calls, to see whether a readable handed an element on.
     */
    private long readCalls;
    private String xmlVersion;

    private XMLableReader(Node root) {
        this.current = root;
        this.attrEvent = true;
    }

    /**
     * @param xml the XML text
     * @return a reader standing on the root element
     * @throws XMLStreamException if the text is no well-formed XML
     */
    public static XMLableReader createXMLableReader(String xml) throws XMLStreamException {
        return createXMLableReader(new StringReader(xml));
    }

    /**
     * @param reader the XML characters, read to the end
     * @return a reader standing on the root element
     * @throws XMLStreamException if the text is no well-formed XML
     */
    public static XMLableReader createXMLableReader(Reader reader) throws XMLStreamException {
        return new XMLableReader(parse(FACTORY.createXMLStreamReader(reader)));
    }

    /**
     * @param in the XML bytes, whose encoding the declaration names (UTF-8 by default)
     * @return a reader standing on the root element
     * @throws XMLStreamException if the input is no well-formed XML
     */
    public static XMLableReader createXMLableReader(InputStream in) throws XMLStreamException {
        return new XMLableReader(parse(FACTORY.createXMLStreamReader(in)));
    }

    /**
     * Reads the element the reader stands on into the readable (see the class comment), then
     * stands on that element again.
     *
     * @param readable the object to fill, may be null
     * @return the readable
     */
    public XMLReadable readXMLObject(XMLReadable readable) {
        if (readable == null) {
            return null;
        }
        this.readCalls++;
        Node start = this.current;
        boolean startEvent = this.attrEvent;
        this.attrEvent = true;
        long before = this.readCalls;
        readable.readXML(this);
        // A readable that hands its own element on to another one leaves the inside to it.
        if (this.readCalls == before) {
            for (Node child : start.children) {
                readNode(readable, child);
            }
        }
        this.current = start;
        this.attrEvent = startEvent;
        return readable;
    }

    private void readNode(XMLReadable readable, Node node) {
        this.current = node;
        this.attrEvent = false;
        long before = this.readCalls;
        readable.readXML(this);
        if (this.readCalls == before) {
            for (Node child : node.children) {
                readNode(readable, child);
            }
        }
    }

    /**
     * @return true while a readable is given the element readXMLObject was called on
     */
    public boolean isAttr() {
        return this.attrEvent;
    }

    /**
     * @return true while a readable is given an element inside the one readXMLObject was
     * called on
     */
    public boolean isChildNode() {
        return !this.attrEvent;
    }

    /**
     * @return the tag name of the element the reader stands on
     */
    public String getTagName() {
        return this.current.tag;
    }

    /**
     * @return the text of the element the reader stands on, or null when it has none
     */
    public String getElementValue() {
        return this.current.text == null ? null : this.current.text.toString();
    }

    /**
     * @return the attributes of the element the reader stands on, by name
     */
    public Map<String, String> getAttrs() {
        return Collections.unmodifiableMap(this.current.attrs);
    }

    public String getAttrAsString(String name, String defaultValue) {
        String v = this.current.attrs.get(name);
        return v == null ? defaultValue : v;
    }

    public int getAttrAsInt(String name, int defaultValue) {
        String v = this.current.attrs.get(name);
        if (v == null) {
            return defaultValue;
        }
        try {
            return Integer.parseInt(v.trim());
        } catch (NumberFormatException e) {
            return (int) getAttrAsDouble(name, defaultValue);
        }
    }

    public long getAttrAsLong(String name, long defaultValue) {
        String v = this.current.attrs.get(name);
        if (v == null) {
            return defaultValue;
        }
        try {
            return Long.parseLong(v.trim());
        } catch (NumberFormatException e) {
            return defaultValue;
        }
    }

    public double getAttrAsDouble(String name, double defaultValue) {
        String v = this.current.attrs.get(name);
        if (v == null) {
            return defaultValue;
        }
        try {
            return Double.parseDouble(v.trim());
        } catch (NumberFormatException e) {
            return defaultValue;
        }
    }

    public float getAttrAsFloat(String name, float defaultValue) {
        return (float) getAttrAsDouble(name, defaultValue);
    }

    public boolean getAttrAsBoolean(String name, boolean defaultValue) {
        String v = this.current.attrs.get(name);
        return v == null ? defaultValue : Boolean.parseBoolean(v.trim());
    }

    /**
     * Reads a color written as its ARGB int ({@link Color#getRGB()}).
     */
    public Color getAttrAsColor(String name, Color defaultValue) {
        String v = this.current.attrs.get(name);
        if (v == null) {
            return defaultValue;
        }
        try {
            return new Color((int) Long.parseLong(v.trim()), true);
        } catch (NumberFormatException e) {
            return defaultValue;
        }
    }

    /**
     * Keeps the version of the file format being read.
     */
    public void setXmlVersionByString(String version) {
        this.xmlVersion = version;
    }

    /**
     * The whole document is read when the reader is made; nothing remains open.
     */
    public void close() {
    }

    private static XMLInputFactory createFactory() {
        XMLInputFactory factory = XMLInputFactory.newInstance();
        factory.setProperty(XMLInputFactory.SUPPORT_DTD, Boolean.FALSE);
        factory.setProperty(XMLInputFactory.IS_SUPPORTING_EXTERNAL_ENTITIES, Boolean.FALSE);
        factory.setProperty(XMLInputFactory.IS_COALESCING, Boolean.TRUE);
        return factory;
    }

    private static Node parse(XMLStreamReader sr) throws XMLStreamException {
        Deque<Node> open = new ArrayDeque<Node>();
        Node root = null;
        try {
            while (sr.hasNext()) {
                int event = sr.next();
                if (event == XMLStreamConstants.START_ELEMENT) {
                    Node node = new Node(sr.getLocalName());
                    for (int i = 0; i < sr.getAttributeCount(); i++) {
                        node.attrs.put(sr.getAttributeLocalName(i), sr.getAttributeValue(i));
                    }
                    if (open.isEmpty()) {
                        root = node;
                    } else {
                        open.peek().children.add(node);
                    }
                    open.push(node);
                } else if (event == XMLStreamConstants.END_ELEMENT) {
                    open.pop();
                } else if ((event == XMLStreamConstants.CHARACTERS || event == XMLStreamConstants.CDATA)
                        && !open.isEmpty()) {
                    Node node = open.peek();
                    // Whitespace between elements is layout, not text.
                    if (!sr.isWhiteSpace() || node.text != null) {
                        if (node.text == null) {
                            node.text = new StringBuilder();
                        }
                        node.text.append(sr.getText());
                    }
                }
            }
        } finally {
            sr.close();
        }
        if (root == null) {
            throw new XMLStreamException("No root element.");
        }
        return root;
    }

    /**
     * One element of the document.
     */
    private static class Node {
        final String tag;
        final Map<String, String> attrs = new LinkedHashMap<String, String>();
        final List<Node> children = new ArrayList<Node>();
        StringBuilder text;

        Node(String tag) {
            this.tag = tag;
        }
    }
}
