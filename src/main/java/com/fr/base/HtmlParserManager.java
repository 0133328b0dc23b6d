package com.fr.base;

import com.fr.stable.fun.HtmlParser;

/**
 * The HTML parser a plugin registers for cell content; none by default, then the built-in layout
 * is used.
 */
public class HtmlParserManager {

    private static volatile HtmlParser parser;

    private HtmlParserManager() {
    }

    public static HtmlParser getParser() {
        return parser;
    }
}
