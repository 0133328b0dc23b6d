package com.fr.page;

import com.fr.base.DynamicNumberList;

/**
 * 把报表页画到图形上
 */
public interface PagePainterProvider {

    /**
     * 画出整页
     */
    void convert();

    /**
     * 画出一个裁剪页中的单元格
     */
    void prepareCell(ClippedPageProvider cp, DynamicNumberList columnList, DynamicNumberList rowList,
                     int leftMoveDeviation, int topMoveDeviation);

    /**
     * 画出一个裁剪页中的悬浮元素
     */
    void prepareFloat(ClippedPageProvider cp, DynamicNumberList columnList, DynamicNumberList rowList,
                      int hMove, int vMove);
}
