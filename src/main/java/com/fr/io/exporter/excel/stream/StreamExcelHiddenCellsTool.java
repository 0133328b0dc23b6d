package com.fr.io.exporter.excel.stream;

import com.fr.io.exporter.ExcelHiddenCellsTool;

/**
 * 流式导出2007格式Excel时放进计算器的隐藏行列工具, 与2003格式的相同.
 */
public class StreamExcelHiddenCellsTool extends ExcelHiddenCellsTool {
}
