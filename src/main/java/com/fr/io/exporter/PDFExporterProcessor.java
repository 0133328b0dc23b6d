package com.fr.io.exporter;

import com.fr.main.workbook.ResultWorkBook;
import com.fr.page.PageSetProvider;
import com.fr.web.core.ReportRepositoryDeal;

import java.io.OutputStream;

/**
 * 把报表的页导出为PDF.
 */
public interface PDFExporterProcessor {

    /**
     * 导出一组页; 没有给出页时由工作簿分页
     *
     * @param out       输出流
     * @param book      结果工作簿, 给出页时可为null
     * @param pageSet   页, 可为null
     * @param dealer    web请求, 可为null
     * @param pageIndex 要导出的页, null为全部
     * @throws Exception 导出失败
     */
    void export(OutputStream out, ResultWorkBook book, PageSetProvider pageSet, ReportRepositoryDeal dealer, int[] pageIndex) throws Exception;

    /**
     * 导出全部页
     *
     * @param out     输出流
     * @param pageSet 页
     * @throws Exception 导出失败
     */
    void export(OutputStream out, PageSetProvider pageSet) throws Exception;
}
