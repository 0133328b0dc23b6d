/*
 * Adjusts the style of cells shown as HTML when they are exported to Excel.
 */
package com.fr.io.exporter.utils;

import com.fr.base.Style;
import com.fr.report.cell.cellattr.CellGUIAttr;

/**
 * 以HTML显示的单元格导出到Excel时的处理.
 */
public class ExcelHtmlUtils {

    private ExcelHtmlUtils() {
    }

    /**
     * HTML内容在浏览器里是自动换行的, 导出到Excel时让单元格也自动换行.
     *
     * @param attr  单元格界面属性
     * @param style 单元格样式
     * @return 导出用的样式
     */
    public static Style convertHtmlWrapStyle(CellGUIAttr attr, Style style) {
        // Returns the same style object when nothing needs changing, so a new style is derived
        // only when wrap text is actually added. A null attr or a null style comes back unchanged.
        if (attr == null || style == null || !attr.isShowAsHTML() || style.getTextStyle() == Style.TEXTSTYLE_WRAPTEXT) {
            return style;
        }
        return style.deriveTextStyle(Style.TEXTSTYLE_WRAPTEXT);
    }
}
