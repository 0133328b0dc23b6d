/*
 * Copies a cell's position, span, value, style, GUI attributes and page attributes into a new cell
 * for one exported or printed page, and adds an optional record of how a cell cut by a page break
 * is painted.
 */
package com.fr.report.cell.cellattr;

import com.fr.report.cell.AbstractCellElement;
import com.fr.report.cell.CellElement;

/**
 * 导出或打印一页时的单元格：取原单元格的位置、值、样式与属性，另带被分页截断时的画法
 */
public class PageExportCellElement extends AbstractCellElement {

    private final BrokenCellInfo brokenCellInfo;

    public PageExportCellElement(CellElement cell) {
        // Copying another page cell keeps its cut record; any other kind of cell gets null.
        this(cell, cell instanceof PageExportCellElement ? ((PageExportCellElement) cell).getBrokenCellInfo() : null);
    }

    public PageExportCellElement(CellElement cell, BrokenCellInfo brokenCellInfo) {
        super(cell.getColumn(), cell.getRow(), cell.getColumnSpan(), cell.getRowSpan(), cell.getValue());
        setStyle(cell.getStyle());
        setCellGUIAttr(cell.getCellGUIAttr());
        setCellPageAttr(cell.getCellPageAttr());
        this.brokenCellInfo = brokenCellInfo;
    }

    /**
     * 被分页截断时的画法，没有截断时为null
     *
     * @return 画法
     */
    public BrokenCellInfo getBrokenCellInfo() {
        return brokenCellInfo;
    }
}
