package com.fr.page;

import java.awt.print.Printable;

/**
 * 一组分好的报表页
 */
public interface PageSetProvider {

    /**
     * 页数；还在分页时可能为Integer.MAX_VALUE，这时取到null的页即为结束
     *
     * @return 页数
     */
    int size();

    /**
     * 第index页（从0开始）
     *
     * @param index 页序号
     * @return 页，没有时为null
     */
    ReportPageProvider getPage(int index);

    /**
     * 打印用的对象
     *
     * @param index 页序号
     * @return 打印对象
     */
    Printable getPrintable(int index);

    /**
     * 页是否已缓存
     *
     * @return 已缓存返回true
     */
    boolean isPageCached();

    /**
     * 页数是否可以预先知道
     *
     * @return 可以返回true
     */
    boolean isSizePredictable();

    /**
     * 导出时遍历用的页集
     *
     * @return 页集
     */
    PageSetProvider traverse4Export();

    /**
     * 释放页集占有的内容
     */
    void release();
}
