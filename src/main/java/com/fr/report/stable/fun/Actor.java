package com.fr.report.stable.fun;

import com.fr.base.Style;
import com.fr.base.present.Present;
import com.fr.json.JSONArray;
import com.fr.main.TemplateWorkBook;
import com.fr.report.cell.CellElement;
import com.fr.report.cell.cellattr.core.attribute.CellElementAttribute;
import com.fr.report.cell.cellattr.core.attribute.OptionalAttribute;
import com.fr.report.core.expand.BoxFactory;
import com.fr.report.core.expand.CellSheetExecutor;
import com.fr.report.poly.ResultECBlock;
import com.fr.report.core.sheet.WorkBookExecutor;
import com.fr.report.worksheet.AbstractResECWorkSheet;
import com.fr.script.Calculator;
import com.fr.stable.web.Repository;
import com.fr.web.core.ReportSessionIDInfor;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import java.io.IOException;
import java.util.Map;

/**
 * A way a report is worked out and shown (paged view, write, analysis ...). The actors are
 * registered with com.fr.stable.ActorFactory by their type name.
 */
public interface Actor {

    /**
     * @param calculator the calculator of the report
     * @return the operator that works the report out in this actor's way
     */
    SpecificOperator buildOperator(Calculator calculator);

    /**
     * @return the variables of this actor's page template for the session
     */
    Map<String, Object> createContext4Tpl(HttpServletRequest req, ReportSessionIDInfor sessionIDInfor);

    /**
     * Writes this actor's page, filled with the variables, to the response.
     */
    void flushHtml(HttpServletRequest req, HttpServletResponse res, Map<String, Object> context,
                   ReportSessionIDInfor sessionIDInfor) throws IOException;

    /**
     * @return the executor that calculates the sheets of the workbook in this actor's way
     */
    WorkBookExecutor createWorkBookExecutor(TemplateWorkBook workbook, Map<String, Object> parameterMap);

    /**
     * @return true when this actor calculates the cells of a sheet only as they are asked for
     */
    boolean canCalculateOnDemand();

    /**
     * @return true when this actor may group simple data columns before cells are calculated
     */
    boolean willPreCalculate();

    /**
     * Lets the actor keep the result sheet's cells where it keeps them, such as a cache on disk.
     *
     * @param cacheSize the number of cells kept in memory
     */
    void cacheCellElement(AbstractResECWorkSheet sheet, int cacheSize, int step, boolean loopColumn);

    /**
     * Gives the cell the style its present makes for its value.
     */
    void present(CellElement cell, Present present, Style style);

    /**
     * Gives the cell the value its present shows.
     */
    void present(CellElement cell, Present present, Object value);

    /**
     * @return the name of the page panel this actor shows reports in, such as "page" or "write"
     */
    String panelType();

    /**
     * @return the path of the script resource of this actor's page
     */
    String mainJavaScriptPath();

    /**
     * @return the tabs of the sheets of the report behind the repository, as the page lists them
     */
    JSONArray processMultipleSheet(Repository repository);

    /**
     * @return the index of the one sheet the page shows, or -1 when it shows all of them
     */
    int calculateCurrentSheetIndex(Repository repository);

    /**
     * @return true when the request asks for the report page by page
     */
    boolean isPageByPage(HttpServletRequest req);

    /**
     * @return the factory of the groups and results a sheet expands into, in this actor's way
     */
    BoxFactory createBoxFactory();

    /**
     * @return the empty result sheet the executor fills
     */
    AbstractResECWorkSheet createResultECWorkSheet(CellSheetExecutor executor);

    /**
     * @return the empty result block the executor of a block fills
     */
    ResultECBlock createResultECBlock();

    /**
     * Lets go what this actor kept for the executor once its sheet is calculated.
     */
    void release(CellSheetExecutor executor);

    /**
     * @return the key of the hyperlinks among a cell's optional attributes
     */
    CellElementAttribute createHyperCellAttr();

    /**
     * @return the key of the display settings among a cell's optional attributes
     */
    CellElementAttribute createCellGUIAttr();

    /**
     * @return the key of the widget among a cell's optional attributes, or null when this actor
     * shows no widgets
     */
    CellElementAttribute createWidgetAttr();

    /**
     * @return the copy of a template cell's optional attributes a result cell is given
     */
    OptionalAttribute cloneOptionalAttribute(OptionalAttribute attribute) throws CloneNotSupportedException;
}
