/*
 * Holds the painting of a cell cut by a page break: two rectangles and the value from before the
 * cut, each read through a getter.
 */
package com.fr.report.cell.cellattr;

import java.awt.Rectangle;

/**
 * 被分页截断的单元格在这一页上的画法：整个单元格的画出区域、这一页上可见的部分，以及截断前的原值
 */
public class BrokenCellInfo {

    private Rectangle clipInfo;

    private Rectangle paintInfo;

    private Object oriValue;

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
