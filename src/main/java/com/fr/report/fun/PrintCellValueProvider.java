package com.fr.report.fun;

import com.fr.report.cell.CellElement;
import com.fr.report.cell.cellattr.CellGUIAttr;

/**
 * 扩展：打印或导出一页时改写单元格要画出的值
 */
public interface PrintCellValueProvider {

    /**
     * 要画出的值
     *
     * @param cell    单元格
     * @param guiAttr 单元格的显示属性
     * @param value   目前要画出的值
     * @param width   可见宽度（像素）
     * @param height  可见高度（像素）
     * @return 要画出的值
     */
    Object getCellValue(CellElement cell, CellGUIAttr guiAttr, Object value, int width, int height);
}
