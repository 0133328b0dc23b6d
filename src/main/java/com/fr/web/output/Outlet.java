package com.fr.web.output;

import com.fr.base.Painter;
import com.fr.page.ClippedPageProvider;
import com.fr.stable.core.NodeVisitor;

import java.awt.Dimension;

/**
 * 把报表页输出为某种形式（json、html、xml）
 *
 * @param <T> 输出的形式
 */
public interface Outlet<T> {

    /**
     * 输出整页
     *
     * @return 输出
     * @throws Exception 输出出错
     */
    T out() throws Exception;

    /**
     * 输出报表页上的一块
     *
     * @param cp     一块
     * @param cf     输出到的对象，可为null
     * @param formID 表单id
     * @param nv     单元格的遍历
     * @return 输出
     * @throws Exception 输出出错
     */
    T clippedPageOutput(ClippedPageProvider cp, T cf, String formID, NodeVisitor nv) throws Exception;

    /**
     * 输出一块中的图表
     *
     * @param cp               一块
     * @param out              输出到的对象
     * @param chartCellPainter 图表
     * @param offset           图表的位置
     * @param nv               单元格的遍历
     * @return 输出
     * @throws Exception 输出出错
     */
    T chartOutput(ClippedPageProvider cp, T out, Painter chartCellPainter, Dimension offset, NodeVisitor nv) throws Exception;
}
