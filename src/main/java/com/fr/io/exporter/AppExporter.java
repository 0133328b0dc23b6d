package com.fr.io.exporter;

import com.fr.main.workbook.ResultWorkBook;
import com.fr.page.PageSetCreator;
import com.fr.page.PageSetProvider;
import com.fr.web.core.ReportRepositoryDeal;

import java.io.OutputStream;

/**
 * 把结果报表导出到某种文件格式的导出器.
 *
 * @param <T> 导出器的版本参数类型, 例如Excel导出是否按2003格式
 */
public interface AppExporter<T> {

    /**
     * 导出整个结果工作簿
     *
     * @param out  输出流
     * @param book 结果工作簿
     * @throws Exception 导出失败
     */
    void export(OutputStream out, ResultWorkBook book) throws Exception;

    /**
     * 在web请求中导出
     *
     * @param out       输出流
     * @param book      结果工作簿
     * @param creator   分页的生成器
     * @param dealer    web请求
     * @param pageIndex 要导出的页或sheet, null为全部
     * @throws Exception 导出失败
     */
    void export(OutputStream out, ResultWorkBook book, PageSetCreator creator, ReportRepositoryDeal dealer, int[] pageIndex) throws Exception;

    /**
     * 导出已分好的页
     *
     * @param out     输出流
     * @param pageSet 页
     * @throws Exception 导出失败
     */
    void export(OutputStream out, PageSetProvider pageSet) throws Exception;

    /**
     * 设置导出的版本
     *
     * @param version 版本参数
     */
    void setVersion(T version);
}
