/*
 * Holds a workbook template in memory and reads and writes it as XML. Sheets and their names are
 * kept in two parallel lists that each add, set and remove changes together. Every WorkSheet added
 * is joined to the book so it can reach the book's data sets. Parameters hold the values that
 * apply4Parameters gives them, and execute runs the book through a SheetSequenceExecutor. clone
 * copies the lists, each WorkSheet and each parameter, so that executing one sheet on a copy
 * leaves this book unchanged.
 */
package com.fr.main.impl;

import com.fr.base.Parameter;
import com.fr.base.TableData;
import com.fr.base.io.XMLEncryptUtils;
import com.fr.data.core.DataCoreXmlUtils;
import com.fr.data.core.TableDataXmlUtils;
import com.fr.general.xml.GeneralXMLTools;
import com.fr.io.attr.ReportExportAttr;
import com.fr.main.AbstractImportJsCssProvider;
import com.fr.main.TemplateWorkBook;
import com.fr.main.parameter.ReportParameterAttr;
import com.fr.main.workbook.ResultWorkBook;
import com.fr.report.core.sheet.SheetSequenceExecutor;
import com.fr.report.fit.ReportFitAttr;
import com.fr.report.report.ECReport;
import com.fr.report.report.Report;
import com.fr.report.report.TemplateReport;
import com.fr.report.stable.fun.Actor;
import com.fr.report.worksheet.WorkSheet;
import com.fr.stable.fun.IOFileAttrMark;
import com.fr.stable.script.CalculatorKey;
import com.fr.stable.xml.XMLPrintWriter;
import com.fr.stable.xml.XMLReadable;
import com.fr.stable.xml.XMLable;
import com.fr.stable.xml.XMLableReader;
import com.fr.web.attr.ReportWebAttr;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * A workbook template: sheets in order with their names, the data sets they use, the template's
 * parameters, and its web, export, fit and parameter-pane settings. Executing it hands it to the
 * actor's workbook executor. A calculator carries the workbook being executed under KEY.
 */
public class WorkBook extends AbstractImportJsCssProvider implements TemplateWorkBook, XMLable {

    public static final CalculatorKey KEY = CalculatorKey.createKey("WorkBook");

    public static final String XML_TAG = "WorkBook";

    /**
     * Index i of reportNames names the sheet at index i of reports; the two lists must keep the
     * same length and order.
     */
    private List<String> reportNames = new ArrayList<String>();

    private List<TemplateReport> reports = new ArrayList<TemplateReport>();

    /**
     * Insertion order is kept, and writeXML writes the data sets in that order.
     */
    private Map<String, TableData> tableDataMap = new LinkedHashMap<String, TableData>();

    private List<Parameter> parameters = new ArrayList<Parameter>();

    private ReportParameterAttr reportParameterAttr;

    private ReportFitAttr reportFitAttr;

    private ReportExportAttr reportExportAttr;

    private ReportWebAttr reportWebAttr;

    public WorkBook() {
    }

    /**
     * Reads the workbook from its XML (decrypted when the template key encrypted it).
     */
    public void readStream(InputStream in) throws Exception {
        // The stream is decoded first, then read with this book as the object the reader calls
        // back into through readXML.
        XMLableReader reader = XMLableReader.createXMLableReader(XMLEncryptUtils.decodeInputStream(in));
        reader.readXMLObject(this);
    }

    @Override
    public int getReportCount() {
        return reports.size();
    }

    @Override
    public String getReportName(int index) {
        return reportNames.get(index);
    }

    @Override
    public Report getReport(int index) {
        return getTemplateReport(index);
    }

    @Override
    public TemplateReport getTemplateReport(int index) {
        // An index out of range gives null instead of throwing, so the element-case checks below
        // can pass any index.
        return index >= 0 && index < reports.size() ? reports.get(index) : null;
    }

    /**
     * Adds a sheet named "Sheet" with its number.
     */
    @Override
    public void addReport(TemplateReport report) {
        // The number is one past the current count. For example, a book with two sheets names the
        // new one "Sheet3".
        addReport("Sheet" + (reports.size() + 1), report);
    }

    @Override
    public void addReport(String name, TemplateReport report) {
        // A null sheet is skipped before either list changes, so names and sheets stay paired.
        if (report == null) {
            return;
        }
        reportNames.add(name);
        reports.add(join(report));
    }

    @Override
    public void setReport(int index, TemplateReport report) {
        // The name at that index is left as it was; List.set throws for an index out of range.
        reports.set(index, join(report));
    }

    @Override
    public void setReport(int index, String name, TemplateReport report) {
        reportNames.set(index, name);
        reports.set(index, join(report));
    }

    /**
     * Makes the workbook the sheet's book, where it finds its data sets.
     */
    private TemplateReport join(TemplateReport report) {
        // Only WorkSheets are given the book; other sheet kinds are returned unchanged.
        if (report instanceof WorkSheet) {
            ((WorkSheet) report).setBook(this);
        }
        return report;
    }

    @Override
    public void setReportName(int index, String name) {
        reportNames.set(index, name);
    }

    @Override
    public void removeReport(String name) {
        // Only the first sheet with that name is removed; an unknown name does nothing.
        int index = reportNames.indexOf(name);
        if (index >= 0) {
            removeReport(index);
        }
    }

    @Override
    public void removeReport(int index) {
        // An index out of range is ignored rather than thrown.
        if (index >= 0 && index < reports.size()) {
            reportNames.remove(index);
            reports.remove(index);
        }
    }

    @Override
    public void removeReports() {
        reportNames.clear();
        reports.clear();
    }

    @Override
    public int getReportIndex(TemplateReport report) {
        for (int i = 0; i < reports.size(); i++) {
            // The sheet is found by identity, not equals, so an equal copy of a sheet gives -1.
            if (reports.get(i) == report) {
                return i;
            }
        }
        return -1;
    }

    @Override
    public ECReport getElementCaseReport(int index) {
        TemplateReport report = getTemplateReport(index);
        return report instanceof ECReport ? (ECReport) report : null;
    }

    @Override
    public WorkSheet getTemplateElementCaseReport(int index) {
        TemplateReport report = getTemplateReport(index);
        return report instanceof WorkSheet ? (WorkSheet) report : null;
    }

    @Override
    public boolean isElementCaseBook() {
        // A book with no sheets gives true, since the loop finds nothing to reject.
        for (int i = 0; i < reports.size(); i++) {
            if (!isElementCaseBook(i)) {
                return false;
            }
        }
        return true;
    }

    @Override
    public boolean isElementCaseBook(int index) {
        TemplateReport report = getTemplateReport(index);
        // A missing sheet, from an index out of range, counts as not a grid of cells.
        return report != null && report.isElementCaseReport();
    }

    @Override
    public void apply4Parameters(Map values) {
        if (values == null) {
            return;
        }
        // Keys match parameter names ignoring case, and each matching entry is applied in the
        // map's iteration order. If the map holds both "Area" and "area", the one iterated last
        // wins. Entries that name no parameter, and entries with null keys, are ignored.
        for (Parameter p : parameters) {
            for (Object o : values.entrySet()) {
                Map.Entry e = (Map.Entry) o;
                if (e.getKey() != null && e.getKey().toString().equalsIgnoreCase(p.getName())) {
                    p.setValue(e.getValue());
                }
            }
        }
    }

    @Override
    public ResultWorkBook execute(Map values, Actor actor) {
        return new SheetSequenceExecutor(this, values) {
            /**
             * A sheet calculated a page at a time has no executor in the sequence: it is passed
             * over, the book's executor calculates it in its place, and the sheets after it go on
             * in the sequence, so that a sheet that names another still waits for its result.
             */
            @Override
            protected boolean next() {
                // When super.next() reports no next sheet, the sheet at current_index is marked
                // EXEED_MARK only if it is still marked NO_EXE_MARK and its executor_list slot is
                // null. The loop then asks super.next() again. Any other case, including
                // current_index past the marks, ends the sequence with false.
                while (!super.next()) {
                    if (current_index >= executed_mark.size() || executed_mark.get(current_index) != NO_EXE_MARK
                            || executor_list.get(current_index) != null) {
                        return false;
                    }
                    executed_mark.set(current_index, EXEED_MARK);
                }
                return true;
            }
        }.execute(actor);
    }

    /**
     * Executes a workbook of only that sheet, with this workbook's data sets and settings.
     */
    @Override
    public ResultWorkBook execute(Map values, Actor actor, int sheetIndex) {
        // The sheet is taken from the clone before removeReports empties its lists; it is then
        // added back under this book's name for it. getReportName is evaluated before addReport,
        // so an index out of range throws IndexOutOfBoundsException. Because the clone owns copies
        // of the WorkSheets and parameters, executing it leaves this book's sheets and parameter
        // values unchanged.
        try {
            WorkBook single = (WorkBook) clone();
            TemplateReport sheet = single.getTemplateReport(sheetIndex);
            single.removeReports();
            single.addReport(getReportName(sheetIndex), sheet);
            return single.execute(values, actor);
        } catch (CloneNotSupportedException e) {
            throw new IllegalStateException(e);
        }
    }

    public void addParameter(Parameter parameter) {
        // Null is ignored; duplicates by name are kept, and apply4Parameters sets each of them.
        if (parameter != null) {
            parameters.add(parameter);
        }
    }

    @Override
    public Parameter[] getParameters() {
        // The array is new on each call, but it holds the book's own Parameter objects, so changes
        // to them reach the book.
        return parameters.toArray(new Parameter[0]);
    }

    @Override
    public ReportParameterAttr getReportParameterAttr() {
        return reportParameterAttr;
    }

    @Override
    public void setReportParameterAttr(ReportParameterAttr reportParameterAttr) {
        this.reportParameterAttr = reportParameterAttr;
    }

    @Override
    public ReportFitAttr getReportFitAttr() {
        return reportFitAttr;
    }

    @Override
    public void setReportFitAttr(ReportFitAttr reportFitAttr) {
        this.reportFitAttr = reportFitAttr;
    }

    @Override
    public ReportExportAttr getReportExportAttr() {
        return reportExportAttr;
    }

    @Override
    public void setReportExportAttr(ReportExportAttr reportExportAttr) {
        this.reportExportAttr = reportExportAttr;
    }

    @Override
    public ReportWebAttr getReportWebAttr() {
        return reportWebAttr;
    }

    @Override
    public void setReportWebAttr(ReportWebAttr reportWebAttr) {
        this.reportWebAttr = reportWebAttr;
    }

    @Override
    public Iterator<String> getTableDataNameIterator() {
        // The iterator runs over a copy of the names, so adding or removing data sets while
        // iterating does not affect it.
        return new ArrayList<String>(tableDataMap.keySet()).iterator();
    }

    @Override
    public TableData getTableData(String name) {
        return name == null ? null : tableDataMap.get(name);
    }

    @Override
    public void putTableData(String name, TableData tableData) {
        // A null name does nothing, and a null data set removes the name, so the map never holds a
        // null value.
        if (name == null) {
            return;
        }
        if (tableData == null) {
            tableDataMap.remove(name);
        } else {
            tableDataMap.put(name, tableData);
        }
    }

    @Override
    public boolean renameTableData(String oldName, String newName) {
        // False means nothing changed: either name is null, the names are equal, or oldName is not
        // present.
        if (oldName == null || newName == null || oldName.equals(newName) || !tableDataMap.containsKey(oldName)) {
            return false;
        }
        // A new map is built so the renamed entry keeps its place. For example, [a, b, c] renamed
        // b to x gives [a, x, c].
        Map<String, TableData> renamed = new LinkedHashMap<String, TableData>();
        for (Map.Entry<String, TableData> e : tableDataMap.entrySet()) {
            renamed.put(e.getKey().equals(oldName) ? newName : e.getKey(), e.getValue());
        }
        tableDataMap = renamed;
        return true;
    }

    @Override
    public void removeTableData(String name) {
        tableDataMap.remove(name);
    }

    @Override
    public void clearAllTableData() {
        tableDataMap.clear();
    }

    /**
     * Reads "Report" (name and class), "TableDataMap", "Parameter", "ReportParameterAttr",
     * "ReportWebAttr", "ReportFitAttr" and "AttrMark" tags; the root tag's xmlVersion is kept.
     */
    @Override
    public void readXML(XMLableReader reader) {
        // The root tag's attributes come through here; only xmlVersion is read, and a missing
        // attribute leaves the version as it was.
        if (reader.isAttr()) {
            String version = reader.getAttrAsString("xmlVersion", null);
            if (version != null) {
                setXmlVersion(version);
            }
            return;
        }
        String tag = reader.getTagName();
        if ("Report".equals(tag)) {
            String name = reader.getAttrAsString("name", null);
            XMLable x = GeneralXMLTools.readXMLable(reader);
            if (x instanceof TemplateReport) {
                // A sheet tag without a name is named by count as in addReport; a tag that yields
                // something other than a TemplateReport adds nothing.
                addReport(name == null ? "Sheet" + (reports.size() + 1) : name, (TemplateReport) x);
            }
        } else if ("TableDataMap".equals(tag)) {
            // Only TableData child nodes are read; a null name is dropped by putTableData.
            reader.readXMLObject(new XMLReadable() {
                @Override
                public void readXML(XMLableReader r) {
                    if (r.isChildNode() && "TableData".equals(r.getTagName())) {
                        putTableData(r.getAttrAsString("name", null), TableDataXmlUtils.readXMLTableData(r));
                    }
                }
            });
        } else if ("Parameter".equals(tag)) {
            // Each Parameter tag appends one more parameter.
            Parameter p = new Parameter();
            reader.readXMLObject(p);
            addParameter(p);
        } else if ("ReportParameterAttr".equals(tag)) {
            // A repeated tag replaces the earlier setting; the same holds for the web, export and
            // fit branches.
            reportParameterAttr = new ReportParameterAttr();
            reader.readXMLObject(reportParameterAttr);
        } else if ("ReportWebAttr".equals(tag)) {
            reportWebAttr = new ReportWebAttr();
            reader.readXMLObject(reportWebAttr);
        } else if (ReportExportAttr.XML_TAG.equals(tag)) {
            reportExportAttr = new ReportExportAttr();
            reader.readXMLObject(reportExportAttr);
        } else if (ReportFitAttr.XML_TAG.equals(tag)) {
            reportFitAttr = new ReportFitAttr();
            reader.readXMLObject(reportFitAttr);
        } else if ("AttrMark".equals(tag)) {
            XMLable x = GeneralXMLTools.readXMLable(reader);
            if (x instanceof IOFileAttrMark) {
                addAttrMark((IOFileAttrMark) x);
            }
        }
    }

    @Override
    public void writeXML(XMLPrintWriter writer) {
        // TableDataMap is written even when empty. The sheets come last, in list order, so reading
        // them back with readXML restores both order and names.
        writer.startTAG(XML_TAG);
        if (getXmlVersion() != null) {
            writer.attr("xmlVersion", getXmlVersion());
        }
        writer.startTAG("TableDataMap");
        for (Map.Entry<String, TableData> e : tableDataMap.entrySet()) {
            DataCoreXmlUtils.writeXMLTableData(writer, e.getValue(), e.getKey());
        }
        writer.end();
        for (Parameter p : parameters) {
            writer.startTAG("Parameter");
            p.writeXML(writer);
            writer.end();
        }
        if (reportParameterAttr != null) {
            writer.startTAG("ReportParameterAttr");
            reportParameterAttr.writeXML(writer);
            writer.end();
        }
        if (reportWebAttr != null) {
            writer.startTAG("ReportWebAttr");
            reportWebAttr.writeXML(writer);
            writer.end();
        }
        // The export and fit settings write their own tags, which readXML matches by their XML_TAG
        // constants; the parameter-pane and web settings are wrapped here.
        if (reportExportAttr != null) {
            reportExportAttr.writeXML(writer);
        }
        if (reportFitAttr != null) {
            reportFitAttr.writeXML(writer);
        }
        for (Iterator<String> it = getAllMarkName(); it.hasNext(); ) {
            IOFileAttrMark mark = getAttrMark(it.next());
            // Marks that are not XMLable are left out of the file.
            if (mark instanceof XMLable) {
                GeneralXMLTools.writeXMLable(writer, (XMLable) mark, "AttrMark");
            }
        }
        for (int i = 0; i < reports.size(); i++) {
            // The name and class attributes are what the "Report" branch of readXML reads back.
            writer.startTAG("Report").attr("name", reportNames.get(i)).classAttr(reports.get(i).getClass());
            reports.get(i).writeXML(writer);
            writer.end();
        }
        writer.end();
    }

    @Override
    public Object clone() throws CloneNotSupportedException {
        // Names are copied. Each WorkSheet is cloned and joined to the clone so it looks up the
        // clone's data sets, while other sheet kinds are shared. The data-set map is new but holds
        // the same TableData objects. Parameters and the parameter-pane settings are cloned; the
        // web, export and fit settings stay shared with this book.
        WorkBook clone = (WorkBook) super.clone();
        clone.reportNames = new ArrayList<String>(reportNames);
        clone.reports = new ArrayList<TemplateReport>();
        for (TemplateReport report : reports) {
            clone.reports.add(clone.join(report instanceof WorkSheet ? (WorkSheet) ((WorkSheet) report).clone() : report));
        }
        clone.tableDataMap = new LinkedHashMap<String, TableData>(tableDataMap);
        clone.parameters = new ArrayList<Parameter>();
        for (Parameter p : parameters) {
            clone.parameters.add((Parameter) p.clone());
        }
        if (reportParameterAttr != null) {
            clone.reportParameterAttr = (ReportParameterAttr) reportParameterAttr.clone();
        }
        return clone;
    }
}
