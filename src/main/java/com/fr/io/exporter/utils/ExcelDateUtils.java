/*
 * Writes a date into a cell either as a date value or as formatted text, depending on the format
 * in the report style.
 */
package com.fr.io.exporter.utils;

import com.fr.base.Style;
import org.apache.poi.ss.usermodel.Cell;

import java.text.DateFormat;
import java.text.Format;
import java.util.Date;

/**
 * 日期单元格的写入.
 */
public class ExcelDateUtils {

    private ExcelDateUtils() {
    }

    /**
     * 写入日期. 没有格式或是日期格式时写成Excel日期(样式里的格式决定显示),
     * 其他格式(如文本格式)写成按该格式格式化后的文字.
     *
     * @param cell  单元格
     * @param date  日期
     * @param style 单元格原来的样式
     */
    public static void evalDataCellValue(Cell cell, Date date, Style style) {
        Format format = style == null ? null : style.getFormat();
        // A null style or a null format is treated like a date format, so the cell gets a real
        // date. A number format, for example, makes the cell hold the text that Style.valueToText
        // gives for that format.
        if (format == null || format instanceof DateFormat) {
            cell.setCellValue(date);
        } else {
            cell.setCellValue(Style.valueToText(date, format));
        }
    }
}
