package com.fr.page;

import com.fr.cache.list.IntList;

/**
 * 多个sheet的页集依次连成的页集
 */
public interface PageSetChainProvider extends PageSetProvider {

    /**
     * 第index个sheet的页集
     *
     * @param index sheet序号
     * @return 页集
     */
    PageSetProvider getReportPageSet(int index);

    /**
     * 各sheet的第一页在整个页集中的序号
     *
     * @return 起始页序号
     */
    IntList getChainPageInfo();
}
