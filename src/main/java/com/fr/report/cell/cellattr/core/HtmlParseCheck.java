package com.fr.report.cell.cellattr.core;

/**
 * Says which HTML tags a target (such as an Excel or Word export) can show as rich text. A tag it
 * can not show makes the conversion fail, so the caller can fall back to an image.
 */
public interface HtmlParseCheck {

    /**
     * @param tag the tag name, lower case
     * @return true when the target can show the tag's content as rich text
     */
    boolean isSupported(String tag);
}
