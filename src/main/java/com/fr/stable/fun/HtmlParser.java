package com.fr.stable.fun;

/**
 * Parses HTML.
 */
public interface HtmlParser {
}
