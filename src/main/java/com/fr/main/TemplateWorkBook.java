package com.fr.main;

import com.fr.base.Parameter;
import com.fr.io.attr.ReportExportAttr;
import com.fr.main.parameter.ReportParameterAttr;
import com.fr.main.workbook.ResultWorkBook;
import com.fr.report.fit.ReportFitAttr;
import com.fr.report.report.ECReport;
import com.fr.report.report.TemplateReport;
import com.fr.report.stable.fun.Actor;
import com.fr.report.worksheet.WorkSheet;
import com.fr.stable.fun.IOFileAttrMark;

import java.util.Iterator;
import java.util.Map;

/**
 * A workbook template: its sheets, parameters and settings; calculated with parameter values it
 * gives a result workbook.
 */
public interface TemplateWorkBook extends FineBook {

    TemplateReport getTemplateReport(int index);

    void addReport(TemplateReport report);

    void addReport(String name, TemplateReport report);

    void setReport(int index, TemplateReport report);

    void setReport(int index, String name, TemplateReport report);

    void setReportName(int index, String name);

    void removeReport(String name);

    void removeReport(int index);

    void removeReports();

    /**
     * @return the index of the sheet, or -1 when it is not one of the workbook's
     */
    int getReportIndex(TemplateReport report);

    /**
     * @return the sheet at that index when it is a grid of cells, otherwise null
     */
    ECReport getElementCaseReport(int index);

    /**
     * @return the sheet at that index when it is a template grid of cells, otherwise null
     */
    WorkSheet getTemplateElementCaseReport(int index);

    /**
     * @return true when every sheet is a grid of cells
     */
    boolean isElementCaseBook();

    boolean isElementCaseBook(int index);

    /**
     * Gives the template's parameters the values of the map.
     */
    void apply4Parameters(Map parameters);

    /**
     * Calculates the workbook with the parameter values, in the way of the actor (paged view,
     * write, analysis).
     */
    ResultWorkBook execute(Map parameters, Actor actor);

    /**
     * Calculates only the sheet at that index.
     */
    ResultWorkBook execute(Map parameters, Actor actor, int sheetIndex);

    /**
     * @return the parameters of the template, those of its sheets and data sets included
     */
    Parameter[] getParameters();

    ReportParameterAttr getReportParameterAttr();

    void setReportParameterAttr(ReportParameterAttr reportParameterAttr);

    void setReportFitAttr(ReportFitAttr reportFitAttr);

    ReportExportAttr getReportExportAttr();

    void setReportExportAttr(ReportExportAttr reportExportAttr);

    /**
     * @return the names of the file marks of the template
     */
    Iterator<String> getAllMarkName();

    /**
     * @return the mobile settings mark, or null
     */
    IOFileAttrMark getReportMobileAttr();
}
