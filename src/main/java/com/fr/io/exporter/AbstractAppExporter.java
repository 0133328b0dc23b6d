/*
 * Base for exporters in which subclasses supply only whole-workbook export. The web-request
 * variant ignores paging, the request and the page selection and exports the whole book, page-set
 * export is refused, and setting a version does nothing.
 */
package com.fr.io.exporter;

import com.fr.main.workbook.ResultWorkBook;
import com.fr.page.PageSetCreator;
import com.fr.page.PageSetProvider;
import com.fr.web.core.ReportRepositoryDeal;

import java.io.OutputStream;

/**
 * 导出器的缺省实现: web请求中的导出就是导出整个工作簿, 没有版本之分.
 *
 * @param <T> 版本参数类型
 */
public abstract class AbstractAppExporter<T> implements AppExporter<T> {

    @Override
    public abstract void export(OutputStream out, ResultWorkBook book) throws Exception;

    @Override
    public void export(OutputStream out, ResultWorkBook book, PageSetCreator creator, ReportRepositoryDeal dealer, int[] pageIndex) throws Exception {
        // creator, dealer and pageIndex are ignored, so even a non-null pageIndex exports the
        // whole workbook.
        export(out, book);
    }

    /**
     * 只有按页导出的导出器支持
     */
    @Override
    public void export(OutputStream out, PageSetProvider pageSet) throws Exception {
        // Callers may pass page sets only to exporters that override this method.
        throw new UnsupportedOperationException(getClass().getName() + " does not export page sets.");
    }

    /**
     * The version is ignored here; a subclass that depends on one must override this.
     */
    @Override
    public void setVersion(T version) {
    }
}
