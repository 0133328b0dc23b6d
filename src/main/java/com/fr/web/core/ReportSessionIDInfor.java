/*
 * Holds the session of one opened report: its template, its display mode (actor), the result of
 * running the template, and two page sets built from that result. getWorkBook2Show runs the
 * template with the session parameters the first time it is called and keeps the result. The
 * normal page set and the print preview page set are built from that result only when first
 * needed. The clear methods and release drop these cached objects so the next call builds them
 * again. The lazy getters and the clear methods are synchronized on the session object, so they do
 * not overlap.
 */
package com.fr.web.core;

import com.fr.base.ParameterMapNameSpace;
import com.fr.base.io.IOFile;
import com.fr.base.print.PrintSessionConfig;
import com.fr.cache.list.IntList;
import com.fr.data.TableDataSource;
import com.fr.main.FineBook;
import com.fr.main.TemplateWorkBook;
import com.fr.main.workbook.ResultWorkBook;
import com.fr.page.PageSetChainProvider;
import com.fr.page.PageSetProvider;
import com.fr.page.ReportPageProvider;
import com.fr.report.core.ReportUtils;
import com.fr.report.report.ResultReport;
import com.fr.report.stable.fun.Actor;
import com.fr.script.Calculator;
import com.fr.write.DMLReport;
import com.fr.stable.web.SessionProvider;
import com.fr.web.utils.WebUtils;

import java.util.Map;

import javax.print.PrintService;
import javax.print.PrintServiceLookup;

/**
 * 打开一张报表的会话：报表模板、按会话参数计算出的结果、分页与打印预览的页
 */
public class ReportSessionIDInfor extends TemplateSessionIDInfo implements ReportSession {

    private static final long serialVersionUID = 1L;

    private TemplateWorkBook workBook;

    private Actor actor;

    private ResultWorkBook resultWorkBook;

    private PageSetChainProvider pageSet;

    private PageSetChainProvider printPreviewPageSet;

    private final PrintSessionConfig printConfig = new PrintSessionConfig();

    private final PrintContext printContext = new PrintContext();

    private boolean appletPrintOver;

    /**
     * With only parameters, workBook stays null, so getReportCount returns 0 and getWorkBook2Show
     * returns null unless buildResultWorkBook supplies a result.
     */
    public ReportSessionIDInfor(Map parameterMap) {
        super(parameterMap);
    }

    public ReportSessionIDInfor(Map parameterMap, String relativePath, TemplateWorkBook workBook, Actor actor) {
        super(parameterMap);
        // relativePath is the inherited field that getWebTitle reads, so it must be set before
        // Reportlet asks for the title.
        this.relativePath = relativePath;
        this.workBook = workBook;
        this.actor = actor;
    }

    /**
     * 用已算好的结果作会话的报表
     *
     * @param resultWorkBook 结果
     * @return 本会话
     */
    public ReportSessionIDInfor buildResultWorkBook(ResultWorkBook resultWorkBook) {
        // A result set here stops getWorkBook2Show from running the template. If
        // clearDataModelCaches later drops it and workBook is null, nothing can rebuild it.
        this.resultWorkBook = resultWorkBook;
        return this;
    }

    @Override
    public TemplateWorkBook getWorkBookDefine() {
        return workBook;
    }

    public Actor getActor() {
        return actor;
    }

    @Override
    public IOFile getIOFile(boolean isDesigner) {
        // A template that is not an IOFile gives null, and getIOFileAttrMark then returns a null
        // mark.
        return workBook instanceof IOFile ? (IOFile) workBook : null;
    }

    @Override
    public TableDataSource getTableDataSource() {
        return workBook;
    }

    /**
     * 计算报表所用的参数
     *
     * @return 参数名到参数值
     */
    public Map<String, Object> getParameterMap4Execute() {
        return WebUtils.dealWithExecuteParamMap(parameterMap);
    }

    /**
     * 按会话参数算出的报表，第一次用时计算
     *
     * @return 结果
     */
    public synchronized ResultWorkBook getWorkBook2Show() {
        // The template runs only once. The result stays cached until clearDataModelCaches or
        // release sets it back to null. Because the method is synchronized, two requests cannot
        // run the template at the same time.
        if (resultWorkBook == null && workBook != null) {
            resultWorkBook = workBook.execute(getParameterMap4Execute(), actor);
        }
        return resultWorkBook;
    }

    /**
     * 已经算出的报表；还没有算时为模板
     *
     * @return 结果或模板
     */
    public synchronized FineBook getExistWorkBook2Show() {
        // Unlike getWorkBook2Show, this never runs the template, so it is cheap to call before the
        // report has been computed.
        return resultWorkBook != null ? resultWorkBook : workBook;
    }

    /**
     * 会话中报表的上下文：算出的报表，还没有算时为模板
     *
     * @return 结果或模板
     */
    public FineBook getContextBook() {
        return getExistWorkBook2Show();
    }

    /**
     * 导出用的报表
     *
     * @return 结果
     */
    public ResultWorkBook getFitBook2Show() {
        return getWorkBook2Show();
    }

    /**
     * 算出的第index个sheet
     *
     * @param index sheet序号
     * @return sheet
     */
    public ResultReport getReport2Show(int index) {
        return getWorkBook2Show().getResultReport(index);
    }

    @Override
    public int getReportCount() {
        // The null check covers a session built only from parameters, which reports 0 sheets.
        FineBook book = getContextBook();
        return book == null ? 0 : book.getReportCount();
    }

    @Override
    public String getReportName(int index) {
        // Goes through the context book, so sheet names are available before the result has been
        // computed.
        return getContextBook().getReportName(index);
    }

    /**
     * 分页后的页集，第一次用时分页
     *
     * @return 页集
     */
    public synchronized PageSetChainProvider getPageSet() {
        // Built from the computed result, so the first call may also run the template.
        // clearDataModelCaches does not touch this field, so the pages keep showing the old result
        // until clearPageSet is also called.
        if (pageSet == null) {
            pageSet = getWorkBook2Show().generateReportPageSet(null);
        }
        return pageSet;
    }

    /**
     * 第pageNumber页（从1开始）
     *
     * @param pageNumber 页码
     * @return 页，超出页数时为null
     */
    public ReportPageProvider getReportPage(int pageNumber) {
        PageSetChainProvider pages = getPageSet();
        // Page numbers start at 1. With 5 pages, pageNumber 5 maps to index 4, while 0 or 6 return
        // null.
        if (pageNumber < 1 || pageNumber > pages.size()) {
            return null;
        }
        return pages.getPage(pageNumber - 1);
    }

    /**
     * 打印预览的页集，按打印的纸张设置分页
     *
     * @return 页集
     */
    public synchronized PageSetChainProvider getPrintPreviewPageSet() {
        if (printPreviewPageSet == null) {
            // The two calls to getWorkBook2Show return the same cached result, and the paper
            // settings for the pages are read from that result.
            printPreviewPageSet = getWorkBook2Show().generateReportPageSet(
                    ReportUtils.getPaperSettingListFromWorkBook(getWorkBook2Show()));
        }
        return printPreviewPageSet;
    }

    /**
     * 遍历打印或导出用的页集，各页按会话的打印偏移平移
     *
     * @return 页集
     */
    public PageSetProvider getPrintPreviewPageSet4Traversing() {
        // Not cached: the shift uses the offset held in printContext at the moment of each call.
        return printContext.shift(getPrintPreviewPageSet());
    }

    /**
     * 打印预览的第pageNumber页（从1开始）
     *
     * @param pageNumber 页码
     * @return 页，超出页数时为null
     */
    public ReportPageProvider getPrintPreviewReportPage(int pageNumber) {
        PageSetChainProvider pages = getPrintPreviewPageSet();
        if (pageNumber < 1 || pageNumber > pages.size()) {
            return null;
        }
        return pages.getPage(pageNumber - 1);
    }

    /**
     * flash打印的第pageIndex页（从0开始，fs_print、fs_png不给页号时为第一页），按会话的打印偏移平移；
     * id为浏览器中打印任务的标识
     *
     * @param pageIndex 页序号
     * @param id        打印任务标识
     * @return 页，超出页数时为null
     */
    public ReportPageProvider getPrintPreviewReportPage(int pageIndex, String id) {
        // Turns a 0-based index into a 1-based page number, so pageIndex 0 becomes page 1. The id
        // argument is not used here.
        return printContext.shift(getPrintPreviewReportPage(pageIndex + 1));
    }

    /**
     * 打印预览的总页数
     *
     * @return 页数
     */
    public int getPrintPageCount() {
        // Counting the pages may run the template and build the preview pages on this first call.
        return getPrintPreviewPageSet().size();
    }

    /**
     * 打印预览中每个sheet从哪一页开始
     *
     * @return 各sheet的起始页
     */
    public IntList getPrintPageSetChainPageInfo() {
        return getPrintPreviewPageSet().getChainPageInfo();
    }

    @Override
    public synchronized void clearDataModelCaches() {
        // Only the result is dropped. Both page sets stay in place until their own clear methods
        // are called.
        resultWorkBook = null;
    }

    @Override
    public synchronized void clearPageSet() {
        if (pageSet != null) {
            // The old page set is released before its reference is dropped, and the null check
            // makes a repeated clear do nothing.
            pageSet.release();
        }
        pageSet = null;
    }

    @Override
    public synchronized void clearPrintPreviewPageSet() {
        if (printPreviewPageSet != null) {
            printPreviewPageSet.release();
        }
        printPreviewPageSet = null;
    }

    public PrintSessionConfig getPrintConfig() {
        return printConfig;
    }

    public PrintContext getPrintContext() {
        return printContext;
    }

    public boolean isAppletPrintOver() {
        return appletPrintOver;
    }

    public void setAppletPrintOver(boolean appletPrintOver) {
        this.appletPrintOver = appletPrintOver;
    }

    /**
     * 服务器上可用的打印机
     *
     * @return 打印机名
     */
    public String[] getServerPrinterNames() {
        // With no flavor and no attributes, the lookup returns every print service on the server's
        // JVM. If there are none, the array is empty.
        PrintService[] services = PrintServiceLookup.lookupPrintServices(null, null);
        String[] names = new String[services.length];
        for (int i = 0; i < services.length; i++) {
            names[i] = services[i].getName();
        }
        return names;
    }

    /**
     * 为提交数据准备计算器：可取到会话、报表的数据集与会话参数, 以及提交的sheet(填报报表时)
     *
     * @param calculator 计算器
     */
    public void setUpAttribute4dbCommit(Calculator calculator) {
        // The session and its data source are put on the calculator first, so that formulas run
        // during the commit can reach them.
        calculator.setAttribute(SessionProvider.KEY, this);
        calculator.setAttribute(TableDataSource.KEY, getTableDataSource());
        Object sheetNum = calculator.getAttribute(Calculator.SHEET_NUMBER_KEY);
        ResultWorkBook book = getWorkBook2Show();
        // Only a digit string is accepted. For example, "2" selects result sheet 2, while "-1" or
        // "a" is skipped. A digit string beyond the int range makes parseInt throw
        // NumberFormatException.
        if (sheetNum != null && sheetNum.toString().matches("\\d+") && book != null) {
            ResultReport report = book.getResultReport(Integer.parseInt(sheetNum.toString()));
            // The sheet is stored only when it is a DMLReport.
            if (report instanceof DMLReport) {
                calculator.setAttribute(DMLReport.KEY, report);
            }
        }
        // The session parameters are pushed last, after the attributes are set.
        // getParameterMap4Execute may already have caused the template to run through
        // getWorkBook2Show.
        calculator.pushNameSpace(ParameterMapNameSpace.create(getParameterMap4Execute()));
    }

    @Override
    public void release() {
        // The page sets are released first, then the result is dropped, then the parent release
        // removes the session's attachments.
        clearPageSet();
        clearPrintPreviewPageSet();
        resultWorkBook = null;
        super.release();
    }
}
