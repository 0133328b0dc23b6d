/*
 * Decides which HTML tags Excel rich text can keep, using one shared instance and a fixed set of
 * tag names.
 */
package com.fr.io.exporter;

import com.fr.report.cell.cellattr.core.HtmlParseCheck;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

/**
 * 导出Excel时HTML能否转成富文本: Excel的富文本只有字体的分段, 只认文字和字体样式的标签,
 * 其他(图片、表格等)要画成图片.
 */
public class ExcelHtmlParseCheck implements HtmlParseCheck {

    private static final ExcelHtmlParseCheck INSTANCE = new ExcelHtmlParseCheck();

    /**
     * Built once when the class loads and not changed afterwards, so the shared instance gives the
     * same answer from any thread.
     */
    private static final Set<String> SUPPORTED = new HashSet<String>(Arrays.asList(
            "html", "body", "div", "p", "span", "font", "b", "strong", "i", "em", "u",
            "s", "strike", "del", "sub", "sup", "br"));

    public static ExcelHtmlParseCheck getInstance() {
        return INSTANCE;
    }

    private ExcelHtmlParseCheck() {
    }

    @Override
    public boolean isSupported(String tag) {
        // Matching is exact and case-sensitive, so "B" or "P" counts as unsupported and callers
        // must pass lower-case names; null gives false.
        return SUPPORTED.contains(tag);
    }
}
