package com.fr.report.report;

import com.fr.page.PageSetProvider;
import com.fr.page.PaperSettingProvider;

/**
 * 分页时才算出页的报表：按纸张设置给出它的页集
 */
public interface LazyPage {

    /**
     * 按纸张设置分页
     *
     * @param paper 纸张设置，null时用报表自己的
     * @return 页集
     */
    PageSetProvider generateReportPageSet(PaperSettingProvider paper);
}
