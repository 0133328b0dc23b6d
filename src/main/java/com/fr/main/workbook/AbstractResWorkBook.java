/*
 * Keeps the result sheets in two parallel lists, names and sheets, which stay index-aligned
 * because adding and removing touch both. Each added sheet is pointed back at this workbook, and
 * clone points its copied sheets at the clone. Data sets live in an insertion-ordered map. XML
 * holds only the sheets, each as a Report tag with name and class. generateReportPageSet turns the
 * pageable sheets into page sets and chains them with the page-number setting.
 */
package com.fr.main.workbook;

import com.fr.page.PageSetChain;
import com.fr.page.PageSetChainProvider;
import com.fr.page.PageSetProvider;
import com.fr.page.PaperSettingProvider;
import com.fr.report.report.LazyPage;
import com.fr.base.TableData;
import com.fr.base.io.BaseBook;
import com.fr.general.xml.GeneralXMLTools;
import com.fr.io.attr.ReportExportAttr;
import com.fr.report.fit.ReportFitAttr;
import com.fr.report.report.Report;
import com.fr.report.report.ResultReport;
import com.fr.report.worksheet.PageRWorkSheet;
import com.fr.stable.xml.XMLPrintWriter;
import com.fr.stable.fun.IOFileAttrMark;
import com.fr.stable.xml.XMLableReader;
import com.fr.web.attr.ReportWebAttr;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The common part of calculated workbooks: the result sheets in order with their names, the data
 * sets they were calculated from, the export settings and whether page numbers run on across the
 * sheets.
 */
public abstract class AbstractResWorkBook extends BaseBook implements ResultWorkBook {

    private static final String REPORT_TAG = "Report";

    /**
     * Index i of reportNames names index i of reports; setReportName changes only the name list.
     */
    private List<String> reportNames = new ArrayList<String>();
    private List<ResultReport> reports = new ArrayList<ResultReport>();
    private Map<String, TableData> tableDataMap = new LinkedHashMap<String, TableData>();
    private ReportExportAttr reportExportAttr;
    private ReportWebAttr reportWebAttr;
    private ReportFitAttr reportFitAttr;
    private boolean cumulatePageNumber = true;

    public int getReportCount() {
        return reports.size();
    }

    public String getReportName(int index) {
        // Throws IndexOutOfBoundsException for a bad index, unlike getResultReport.
        return reportNames.get(index);
    }

    public void setReportName(int index, String name) {
        reportNames.set(index, name);
    }

    public Report getReport(int index) {
        return getResultReport(index);
    }

    public ResultReport getResultReport(int index) {
        // Any index outside 0..size-1, negative ones included, yields null.
        return index >= 0 && index < reports.size() ? reports.get(index) : null;
    }

    public void addReport(String name, ResultReport report) {
        reportNames.add(name);
        reports.add(report);
        report.setResultWorkBook(this);
    }

    public void removeReport(int index) {
        reportNames.remove(index);
        reports.remove(index);
    }

    public Iterator<String> getTableDataNameIterator() {
        return tableDataMap.keySet().iterator();
    }

    public TableData getTableData(String name) {
        return tableDataMap.get(name);
    }

    public void putTableData(String name, TableData tableData) {
        tableDataMap.put(name, tableData);
    }

    public boolean renameTableData(String oldName, String newName) {
        // Fails when oldName is absent or newName is already taken; renaming a set to its own name
        // also returns false, since newName is then present.
        if (!tableDataMap.containsKey(oldName) || tableDataMap.containsKey(newName)) {
            return false;
        }
        // The map is rebuilt so the renamed set keeps its place: renaming b in {a, b, c} to x
        // gives {a, x, c}, whereas remove and put would move x to the end.
        Map<String, TableData> renamed = new LinkedHashMap<String, TableData>();
        for (Map.Entry<String, TableData> entry : tableDataMap.entrySet()) {
            renamed.put(entry.getKey().equals(oldName) ? newName : entry.getKey(), entry.getValue());
        }
        tableDataMap = renamed;
        return true;
    }

    public void removeTableData(String name) {
        tableDataMap.remove(name);
    }

    public void clearAllTableData() {
        tableDataMap.clear();
    }

    public ReportExportAttr getReportExportAttr() {
        return reportExportAttr;
    }

    public void setReportExportAttr(ReportExportAttr reportExportAttr) {
        this.reportExportAttr = reportExportAttr;
    }

    public ReportWebAttr getReportWebAttr() {
        return reportWebAttr;
    }

    public void setReportWebAttr(ReportWebAttr reportWebAttr) {
        this.reportWebAttr = reportWebAttr;
    }

    public ReportFitAttr getReportFitAttr() {
        return reportFitAttr;
    }

    /**
     * Keeps the template's mobile settings mark with the result.
     */
    public void setReportMobileAttr(IOFileAttrMark reportMobileAttr) {
        // The mark is stored with the workbook's other attribute marks.
        addAttrMark(reportMobileAttr);
    }

    /**
     * @param xmlVersion the version of the file format of the template the workbook came from
     */
    public void setXMLVersion(String xmlVersion) {
        setXmlVersion(xmlVersion);
    }

    /**
     * @param cumulatePageNumber true to number the pages of all sheets in one run, false to start
     *                           each sheet at page 1
     */
    public void setCumulatePageNumber(boolean cumulatePageNumber) {
        this.cumulatePageNumber = cumulatePageNumber;
    }

    /**
     * Reads the sheets written by {@link #writeXML}.
     */
    public void readXML(XMLableReader reader) {
        if (reader.isChildNode() && REPORT_TAG.equals(reader.getTagName())) {
            // The name is null when the tag has no name attribute.
            String name = reader.getAttrAsString("name", null);
            // The sheet's class comes from the tag's class attribute; a class that is not a
            // ResultReport fails the cast, and a tag that reads as nothing adds no sheet.
            ResultReport report = (ResultReport) GeneralXMLTools.readXMLable(reader);
            if (report != null) {
                addReport(name, report);
            }
        }
    }

    /**
     * Writes each sheet with its name and class.
     */
    public void writeXML(XMLPrintWriter writer) {
        for (int i = 0; i < reports.size(); i++) {
            // Name and class go on the tag ahead of the sheet's content, which is what readXML
            // expects to find.
            writer.startTAG(REPORT_TAG).attr("name", reportNames.get(i)).classAttr(reports.get(i).getClass());
            reports.get(i).writeXML(writer);
            writer.end();
        }
    }

    @Override
    public Object clone() throws CloneNotSupportedException {
        AbstractResWorkBook cloned = (AbstractResWorkBook) super.clone();
        // Names are copied, and each sheet is cloned and pointed at the clone. The new data set
        // map still holds the same TableData objects.
        cloned.reportNames = new ArrayList<String>(reportNames);
        cloned.reports = new ArrayList<ResultReport>();
        for (ResultReport report : reports) {
            ResultReport copy = (ResultReport) report.clone();
            copy.setResultWorkBook(cloned);
            cloned.reports.add(copy);
        }
        cloned.tableDataMap = new LinkedHashMap<String, TableData>(tableDataMap);
        return cloned;
    }

    @Override
    public PageSetChainProvider generateReportPageSet(List<PaperSettingProvider> paperSettings) {
        List<PageSetProvider> pageSets = new ArrayList<PageSetProvider>();
        for (int i = 0; i < getReportCount(); i++) {
            ResultReport report = getResultReport(i);
            // Paper settings are matched by sheet index: with three sheets and a one-element list,
            // sheet 0 gets that entry and sheets 1 and 2 get null.
            PaperSettingProvider paper = paperSettings == null || i >= paperSettings.size() ? null : paperSettings.get(i);
            // A sheet that is neither LazyPage nor PageRWorkSheet adds no page set, so the chain
            // can be shorter than the sheet count; a sheet of both types takes the LazyPage path.
            if (report instanceof LazyPage) {
                pageSets.add(((LazyPage) report).generateReportPageSet(paper));
            } else if (report instanceof PageRWorkSheet) {
                pageSets.add(((PageRWorkSheet) report).generateReportPageSet(paper));
            }
        }
        return new PageSetChain(pageSets, cumulatePageNumber);
    }
}
