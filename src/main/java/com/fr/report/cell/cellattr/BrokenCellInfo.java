package com.fr.report.cell.cellattr;

import java.awt.Rectangle;

/**
 * 被分页截断的单元格在这一页上的画法：整个单元格的画出区域、这一页上可见的部分，以及截断前的原值
 */
public class BrokenCellInfo {

    private final Rectangle clipInfo;

    private final Rectangle paintInfo;

    private final Object oriValue;

    /**
     * @param clipInfo  可见部分，相对于整个单元格的左上角
     * @param paintInfo 整个单元格的画出区域，x、y为相对于可见部分的偏移
     * @param oriValue  截断前的原值
     */
    public BrokenCellInfo(Rectangle clipInfo, Rectangle paintInfo, Object oriValue) {
        this.clipInfo = clipInfo;
        this.paintInfo = paintInfo;
        this.oriValue = oriValue;
    }

    public Rectangle getClipInfo() {
        return clipInfo;
    }

    public Rectangle getPaintInfo() {
        return paintInfo;
    }

    public Object getOriValue() {
        return oriValue;
    }
}
