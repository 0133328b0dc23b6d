package com.fr.stable.html;

import java.io.PrintWriter;

/**
 * Text inside HTML output. It is written as it is given, so the giver escapes it where needed.
 */
public class TextHtml implements Html {

    private final String text;

    public TextHtml(String text) {
        this.text = text == null ? "" : text;
    }

    @Override
    public void writeHtml(PrintWriter writer) {
        writer.print(this.text);
    }

    @Override
    public String toString() {
        return this.text;
    }
}
