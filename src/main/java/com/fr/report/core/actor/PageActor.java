package com.fr.report.core.actor;

import com.fr.base.Style;
import com.fr.base.TemplateUtils;
import com.fr.base.present.Present;
import com.fr.json.JSONArray;
import com.fr.main.TemplateWorkBook;
import com.fr.report.cell.CellElement;
import com.fr.report.cell.cellattr.core.attribute.CellElementAttribute;
import com.fr.report.cell.cellattr.core.attribute.OptionalAttribute;
import com.fr.report.core.expand.BoxFactory;
import com.fr.report.core.expand.CellSheetExecutor;
import com.fr.report.core.sheet.WorkBookExecutor;
import com.fr.report.poly.ResultECBlock;
import com.fr.report.stable.fun.Actor;
import com.fr.report.stable.fun.SpecificOperator;
import com.fr.report.worksheet.AbstractResECWorkSheet;
import com.fr.report.worksheet.PageRWorkSheet;
import com.fr.script.Calculator;
import com.fr.stable.web.Repository;
import com.fr.web.RTypeService;
import com.fr.web.RepositoryHelper;
import com.fr.web.core.ReportSessionIDInfor;
import com.fr.web.utils.WebUtils;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import java.io.IOException;
import java.io.PrintWriter;
import java.util.HashMap;
import java.util.Map;

/**
 * The paged view: a report is calculated into page sheets and shown page by page, its sheets
 * as tabs. Registered with com.fr.stable.ActorFactory as "page".
 */
public class PageActor implements Actor {

    /**
     * The key of the hyperlinks among a cell's optional settings.
     */
    public static final CellElementAttribute HYPERLINK = new CellElementAttribute("NameJavaScriptGroup");

    /**
     * The key of the display settings among a cell's optional settings.
     */
    public static final CellElementAttribute CELL_GUI = new CellElementAttribute("CellGUIAttr");

    /**
     * The page the view is shown in.
     */
    private static final String PAGE_TPL = "/com/fr/web/core/tpl/page.tpl";

    /**
     * The request parameter that turns paging by page size off when "false".
     */
    private static final String BY_PAGE_SIZE = "__bypagesize__";

    @Override
    public SpecificOperator buildOperator(Calculator calculator) {
        return new PageOperator(calculator);
    }

    @Override
    public Map<String, Object> createContext4Tpl(HttpServletRequest req, ReportSessionIDInfor sessionIDInfor) {
        Map<String, Object> context = new HashMap<String, Object>();
        context.put("sessionID", sessionIDInfor.getSessionID());
        context.put("__title__", sessionIDInfor.getWebTitle());
        return context;
    }

    @Override
    public void flushHtml(HttpServletRequest req, HttpServletResponse res, Map<String, Object> context,
                          ReportSessionIDInfor sessionIDInfor) throws IOException {
        res.setContentType("text/html;charset=UTF-8");
        PrintWriter out = WebUtils.createPrintWriter(res);
        TemplateUtils.dealWithTemplate(PAGE_TPL, out, context);
        out.flush();
        out.close();
    }

    @Override
    public WorkBookExecutor createWorkBookExecutor(TemplateWorkBook workbook, Map<String, Object> parameterMap) {
        return new PageWorkBookExecutor(workbook, parameterMap, this);
    }

    /**
     * A layered sheet is calculated page by page as its pages are asked for.
     */
    @Override
    public boolean canCalculateOnDemand() {
        return true;
    }

    @Override
    public boolean willPreCalculate() {
        return true;
    }

    /**
     * The paged view keeps every cell of the result sheet in its cell case in memory, so nothing
     * is moved out.
     */
    @Override
    public void cacheCellElement(AbstractResECWorkSheet sheet, int cacheSize, int step, boolean loopColumn) {
    }

    @Override
    public void present(CellElement cell, Present present, Style style) {
        cell.setStyle(style);
    }

    @Override
    public void present(CellElement cell, Present present, Object value) {
        cell.setValue(value);
    }

    @Override
    public String panelType() {
        return "page";
    }

    @Override
    public String mainJavaScriptPath() {
        return "/com/fr/web/core/js/page.js";
    }

    /**
     * Every sheet of the session's report gets a tab.
     */
    @Override
    public JSONArray processMultipleSheet(Repository repository) {
        ReportSessionIDInfor sessionIDInfor = (ReportSessionIDInfor) RepositoryHelper.getSessionIDInfor(repository);
        JSONArray sheets = new JSONArray();
        for (int i = 0, count = sessionIDInfor.getReportCount(); i < count; i++) {
            RTypeService.executeSheetName(repository, sessionIDInfor.getReportName(i), sheets, i);
        }
        return sheets;
    }

    /**
     * A report of one sheet shows that sheet; one of several shows them all as tabs.
     */
    @Override
    public int calculateCurrentSheetIndex(Repository repository) {
        return ((ReportSessionIDInfor) RepositoryHelper.getSessionIDInfor(repository)).getReportCount() == 1 ? 0 : -1;
    }

    @Override
    public boolean isPageByPage(HttpServletRequest req) {
        return !"false".equalsIgnoreCase(WebUtils.getHTTPRequestParameter(req, BY_PAGE_SIZE));
    }

    @Override
    public BoxFactory createBoxFactory() {
        return new PageBoxFactory();
    }

    @Override
    public AbstractResECWorkSheet createResultECWorkSheet(CellSheetExecutor executor) {
        return new PageRWorkSheet();
    }

    @Override
    public ResultECBlock createResultECBlock() {
        return new ResultECBlock(this);
    }

    /**
     * The paged view needs nothing of the executor once its sheet is calculated, but the table
     * data, which the executor lets go itself.
     */
    @Override
    public void release(CellSheetExecutor executor) {
        executor.releaseWithoutTableData(false);
    }

    @Override
    public CellElementAttribute createHyperCellAttr() {
        return HYPERLINK;
    }

    @Override
    public CellElementAttribute createCellGUIAttr() {
        return CELL_GUI;
    }

    /**
     * The paged view shows no widgets.
     */
    @Override
    public CellElementAttribute createWidgetAttr() {
        return null;
    }

    @Override
    public OptionalAttribute cloneOptionalAttribute(OptionalAttribute attribute) throws CloneNotSupportedException {
        return (OptionalAttribute) attribute.clone();
    }
}
