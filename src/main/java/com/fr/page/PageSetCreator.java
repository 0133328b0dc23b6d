package com.fr.page;

/**
 * 需要时才创建页集
 */
public interface PageSetCreator {

    /**
     * 创建页集
     *
     * @return 页集
     */
    PageSetProvider createPageSet();
}
