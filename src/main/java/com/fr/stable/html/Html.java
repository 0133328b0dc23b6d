package com.fr.stable.html;

import java.io.PrintWriter;

/**
 * A piece of HTML output: an element or a text.
 */
public interface Html {

    /**
     * Writes this piece as HTML text.
     */
    void writeHtml(PrintWriter writer);
}
