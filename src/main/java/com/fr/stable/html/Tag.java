package com.fr.stable.html;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * An HTML element with attributes, CSS styles, classes and inner HTML. The setters return the
 * tag, so calls can be chained: <code>new Tag("div").cls("page").css("width", "10px")</code>.
 */
public class Tag implements Html {

    private static final String[] VOID_TAGS = {"br", "img", "input", "hr", "col", "meta", "link"};

    private final String tagName;
    private final Map<String, String> attrs = new LinkedHashMap<String, String>();
    private final Map<String, String> css = new LinkedHashMap<String, String>();
    private final List<String> classList = new ArrayList<String>();
    private final List<Html> subHtmlList = new ArrayList<Html>();

    public Tag(String tagName) {
        this.tagName = tagName;
    }

    /**
     * Sets an attribute; a null value removes it.
     *
     * @return this tag
     */
    public Tag attr(String name, String value) {
        if (value == null) {
            this.attrs.remove(name);
        } else {
            this.attrs.put(name, value);
        }
        return this;
    }

    public String getAttr(String name) {
        return this.attrs.get(name);
    }

    /**
     * Sets a CSS property of the style attribute; a null value removes it.
     *
     * @return this tag
     */
    public Tag css(String name, String value) {
        if (value == null) {
            this.css.remove(name);
        } else {
            this.css.put(name, value);
        }
        return this;
    }

    public String getCss(String name) {
        return this.css.get(name);
    }

    /**
     * Adds a class, once.
     *
     * @return this tag
     */
    public Tag cls(String className) {
        if (className != null && !this.classList.contains(className)) {
            this.classList.add(className);
        }
        return this;
    }

    /**
     * @return the classes in the order added
     */
    public List<String> getClassList() {
        return this.classList;
    }

    /**
     * Adds inner HTML at the end; null adds nothing.
     *
     * @return this tag
     */
    public Tag sub(Html html) {
        if (html != null) {
            this.subHtmlList.add(html);
        }
        return this;
    }

    /**
     * @return the inner HTML pieces in order
     */
    public List<Html> getSubHtmlList() {
        return this.subHtmlList;
    }

    @Override
    public void writeHtml(PrintWriter writer) {
        writer.print('<');
        writer.print(this.tagName);
        if (!this.classList.isEmpty()) {
            writer.print(" class=\"");
            writer.print(escape(String.join(" ", this.classList)));
            writer.print('"');
        }
        for (Map.Entry<String, String> e : this.attrs.entrySet()) {
            writer.print(' ');
            writer.print(e.getKey());
            writer.print("=\"");
            writer.print(escape(e.getValue()));
            writer.print('"');
        }
        if (!this.css.isEmpty()) {
            writer.print(" style=\"");
            for (Map.Entry<String, String> e : this.css.entrySet()) {
                writer.print(escape(e.getKey() + ":" + e.getValue() + ";"));
            }
            writer.print('"');
        }
        writer.print('>');
        if (isVoid() && this.subHtmlList.isEmpty()) {
            return;
        }
        for (Html html : this.subHtmlList) {
            html.writeHtml(writer);
        }
        writer.print("</");
        writer.print(this.tagName);
        writer.print('>');
    }

    /**
     * @return the element as HTML text
     */
    @Override
    public String toString() {
        StringWriter out = new StringWriter();
        PrintWriter writer = new PrintWriter(out);
        writeHtml(writer);
        writer.flush();
        return out.toString();
    }

    private boolean isVoid() {
        for (String name : VOID_TAGS) {
            if (name.equalsIgnoreCase(this.tagName)) {
                return true;
            }
        }
        return false;
    }

    private static String escape(String s) {
        return s.replace("&", "&amp;").replace("\"", "&quot;").replace("<", "&lt;").replace(">", "&gt;");
    }
}
