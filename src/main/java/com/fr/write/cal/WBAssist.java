/*
 * Turns the CJK-encoded edits the page sends into one XML document rooted at WR.
 */
package com.fr.write.cal;

import com.fr.stable.CodeUtils;

/**
 * 填报的辅助：前台送来的改动
 */
public class WBAssist {

    /**
     * 改动的根元素，格式见 com.fr.web.data.WriteCalCell
     */
    private static final String ROOT_TAG = "WR";

    private WBAssist() {
    }

    /**
     * 把前台送来的改动（CJK编码的XML片段，可能有多个sheet的元素）变成一个完整的XML文档
     *
     * @param text 前台送来的文本
     * @return 以 &lt;WR&gt; 为根的XML
     */
    public static String parseStrToXml(String text) {
        String xml = CodeUtils.cjkDecode(text).trim();
        // Text already rooted at WR, with or without attributes, is kept as is; other text, such
        // as sibling elements for several sheets, is wrapped so the document has one root.
        if (xml.startsWith("<" + ROOT_TAG + ">") || xml.startsWith("<" + ROOT_TAG + " ")) {
            return xml;
        }
        return "<" + ROOT_TAG + ">" + xml + "</" + ROOT_TAG + ">";
    }
}
