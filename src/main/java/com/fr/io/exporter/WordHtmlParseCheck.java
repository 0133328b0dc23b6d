/*
 * One shared instance decides, by tag name, which HTML elements Word export keeps as text, by
 * looking names up in a fixed set.
 */
package com.fr.io.exporter;

import com.fr.report.cell.cellattr.core.HtmlParseCheck;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

/**
 * 导出Word时HTML能否转成段落: 文字、字体样式和图片可以, 其他(表格、列表等)要画成图片.
 */
public class WordHtmlParseCheck implements HtmlParseCheck {

    private static final WordHtmlParseCheck INSTANCE = new WordHtmlParseCheck();

    private static final Set<String> SUPPORTED = new HashSet<String>(Arrays.asList(
            "html", "body", "div", "p", "span", "font", "b", "strong", "i", "em", "u",
            "s", "strike", "del", "sub", "sup", "br", "img"));

    public static WordHtmlParseCheck getInstance() {
        return WordHtmlParseCheck.INSTANCE;
    }

    private WordHtmlParseCheck() {
    }

    @Override
    public boolean isSupported(String tag) {
        // The lookup is exact and case-sensitive, so "P" is unsupported, and null gives false.
        return SUPPORTED.contains(tag);
    }
}
