package com.fr.stable.xml;

import java.io.IOException;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.io.Writer;
import java.nio.charset.StandardCharsets;
import java.util.ArrayDeque;
import java.util.Deque;

/**
 * Writes indented UTF-8 XML element by element: {@link #startTAG(String)} opens an element,
 * {@link #attr(String, String)} adds attributes to the element just opened,
 * {@link #textNode(String)} adds its text and {@link #end()} closes it. The text written reads
 * back through {@link XMLableReader}.
 */
public class XMLPrintWriter {

    private static final String INDENT = "  ";

    private final PrintWriter out;
    private final Deque<String> tags = new ArrayDeque<String>();
    /**
     * Whether the start tag of the innermost element is still open for attributes.
     */
    private boolean startOpen;
    /**
     * Whether the innermost element holds text, so its end tag follows the text directly.
     */
    private boolean hasText;
    private boolean hasChild;

    private XMLPrintWriter(Writer writer) {
        this.out = writer instanceof PrintWriter ? (PrintWriter) writer : new PrintWriter(writer);
        this.out.print("<?xml version=\"1.0\" encoding=\"UTF-8\"?>");
    }

    /**
     * @param out the stream, written in UTF-8
     * @return a writer that has written the XML declaration
     */
    public static XMLPrintWriter create(OutputStream out) {
        return new XMLPrintWriter(new OutputStreamWriter(out, StandardCharsets.UTF_8));
    }

    /**
     * @param writer the character output
     * @return a writer that has written the XML declaration
     */
    public static XMLPrintWriter create(Writer writer) {
        return new XMLPrintWriter(writer);
    }

    /**
     * Opens an element inside the current one.
     *
     * @param tag the tag name
     * @return this writer
     */
    public XMLPrintWriter startTAG(String tag) {
        closeStart();
        this.out.print('\n');
        indent(this.tags.size());
        this.out.print('<');
        this.out.print(tag);
        this.tags.push(tag);
        this.startOpen = true;
        this.hasText = false;
        this.hasChild = false;
        return this;
    }

    /**
     * Adds an attribute to the element just opened; a null value writes nothing.
     *
     * @return this writer
     */
    public XMLPrintWriter attr(String name, String value) {
        if (value == null) {
            return this;
        }
        if (!this.startOpen) {
            throw new IllegalStateException("Attribute " + name + " written outside a start tag.");
        }
        this.out.print(' ');
        this.out.print(name);
        this.out.print("=\"");
        this.out.print(escape(value, true));
        this.out.print('"');
        return this;
    }

    public XMLPrintWriter attr(String name, int value) {
        return attr(name, String.valueOf(value));
    }

    public XMLPrintWriter attr(String name, long value) {
        return attr(name, String.valueOf(value));
    }

    public XMLPrintWriter attr(String name, float value) {
        return attr(name, String.valueOf(value));
    }

    public XMLPrintWriter attr(String name, double value) {
        return attr(name, String.valueOf(value));
    }

    public XMLPrintWriter attr(String name, boolean value) {
        return attr(name, String.valueOf(value));
    }

    /**
     * Writes the class name of an object as the attribute "class".
     *
     * @return this writer
     */
    public XMLPrintWriter classAttr(Class<?> cls) {
        return attr("class", cls == null ? null : cls.getName());
    }

    /**
     * Writes text into the current element.
     *
     * @param text the text, null writes nothing
     * @return this writer
     */
    public XMLPrintWriter textNode(String text) {
        if (text == null) {
            return this;
        }
        closeStart();
        this.out.print(escape(text, false));
        this.hasText = true;
        return this;
    }

    /**
     * Closes the current element; closing the outermost one flushes the output.
     *
     * @return this writer
     */
    public XMLPrintWriter end() {
        String tag = this.tags.pop();
        if (this.startOpen) {
            this.out.print("/>");
            this.startOpen = false;
        } else {
            if (this.hasChild && !this.hasText) {
                this.out.print('\n');
                indent(this.tags.size());
            }
            this.out.print("</");
            this.out.print(tag);
            this.out.print('>');
        }
        this.hasText = false;
        this.hasChild = true;
        if (this.tags.isEmpty()) {
            this.out.print('\n');
            this.out.flush();
        }
        return this;
    }

    public void flush() {
        this.out.flush();
    }

    public void close() {
        this.out.close();
    }

    private void closeStart() {
        if (this.startOpen) {
            this.out.print('>');
            this.startOpen = false;
        }
        this.hasChild = true;
    }

    private void indent(int depth) {
        for (int i = 0; i < depth; i++) {
            this.out.print(INDENT);
        }
    }

    private static String escape(String s, boolean inAttr) {
        StringBuilder sb = new StringBuilder(s.length());
        for (int i = 0; i < s.length(); i++) {
            char c = s.charAt(i);
            switch (c) {
                case '<':
                    sb.append("&lt;");
                    break;
                case '>':
                    sb.append("&gt;");
                    break;
                case '&':
                    sb.append("&amp;");
                    break;
                case '"':
                    sb.append(inAttr ? "&quot;" : "\"");
                    break;
                case '\n':
                case '\r':
                case '\t':
                    sb.append(inAttr ? "&#" + (int) c + ";" : String.valueOf(c));
                    break;
                default:
                    sb.append(c);
            }
        }
        return sb.toString();
    }
}
