/*
 * Forwards every TemplateWorkBook call to one workbook that getBook supplies. Built from a cache
 * entry, the delegate fetches the entry's template workbook on the first call and keeps it. Built
 * from a workbook, it uses that workbook directly and has no entry. Only execute(Map, Actor) can
 * leave plain forwarding: with sharing on, an entry present and the default actor, it asks the
 * entry's report cache for those parameters instead of executing the template. clone returns a
 * copy of the underlying workbook, not a new delegate.
 */
package com.fr.main.impl;

import com.fr.base.Parameter;
import com.fr.base.TableData;
import com.fr.io.attr.ReportExportAttr;
import com.fr.main.TemplateWorkBook;
import com.fr.main.parameter.ReportParameterAttr;
import com.fr.main.workbook.ResultWorkBook;
import com.fr.report.fit.ReportFitAttr;
import com.fr.report.report.ECReport;
import com.fr.report.report.Report;
import com.fr.report.report.TemplateReport;
import com.fr.report.stable.fun.Actor;
import com.fr.report.worksheet.WorkSheet;
import com.fr.stable.ActorFactory;
import com.fr.stable.fun.IOFileAttrMark;
import com.fr.stable.xml.XMLPrintWriter;
import com.fr.stable.xml.XMLableReader;
import com.fr.web.attr.ReportWebAttr;
import com.fr.web.cache.ReportEntry;

import java.util.Iterator;
import java.util.Map;

/**
 * A template workbook read through the report cache: every call goes to the workbook of the
 * cache entry, loaded when first needed. When the request asks for the cache (isClusterRDShare:
 * __cache__ or __cluster_rd_share), the paged result of each parameter set is kept by the entry
 * and given again to a later execution with the same parameters.
 */
public class WorkBookTemplateDelegate implements TemplateWorkBook {

    /**
     * Source of both the template workbook and the per-parameter report cache; null only through
     * the protected constructor, which turns off lazy loading and the cache path.
     */
    private final ReportEntry entry;

    /**
     * Fixed at construction and read only by execute(Map, Actor).
     */
    private final boolean clusterRDShare;

    /**
     * Null until the first getBook call when an entry is given; after that it is the very object
     * the entry returned, and mutators such as addReport change that object.
     */
    private TemplateWorkBook book;

    /**
     * Nothing is loaded here, so a failing entry shows up later as an IllegalStateException from
     * the first forwarded call.
     */
    public WorkBookTemplateDelegate(ReportEntry entry, boolean isClusterRDShare) {
        this.entry = entry;
        this.clusterRDShare = isClusterRDShare;
    }

    /**
     * Wraps a workbook that is already loaded: with no entry, getBook returns it as given and
     * execute never takes the cache path; a null book makes every forwarded call fail with
     * NullPointerException.
     */
    protected WorkBookTemplateDelegate(TemplateWorkBook book) {
        this.entry = null;
        this.clusterRDShare = false;
        this.book = book;
    }

    /**
     * The workbook calls go to.
     */
    protected synchronized TemplateWorkBook getBook() {
        // The check and the load run under the object's lock, so concurrent first calls load once;
        // a failed load leaves book null, and the next call tries again.
        if (entry != null && book == null) {
            try {
                book = entry.getTemplateWorkBook();
            } catch (Exception e) {
                // Interface methods declare no checked exceptions, so the load failure is rethrown
                // unchecked with its message and cause kept.
                throw new IllegalStateException(e.getMessage(), e);
            }
        }
        return book;
    }

    @Override
    public int getReportCount() {
        return getBook().getReportCount();
    }

    @Override
    public String getReportName(int index) {
        return getBook().getReportName(index);
    }

    @Override
    public Report getReport(int index) {
        return getBook().getReport(index);
    }

    @Override
    public TemplateReport getTemplateReport(int index) {
        return getBook().getTemplateReport(index);
    }

    @Override
    public void addReport(TemplateReport report) {
        getBook().addReport(report);
    }

    @Override
    public void addReport(String name, TemplateReport report) {
        getBook().addReport(name, report);
    }

    @Override
    public void setReport(int index, TemplateReport report) {
        getBook().setReport(index, report);
    }

    @Override
    public void setReport(int index, String name, TemplateReport report) {
        getBook().setReport(index, name, report);
    }

    @Override
    public void setReportName(int index, String name) {
        getBook().setReportName(index, name);
    }

    @Override
    public void removeReport(String name) {
        getBook().removeReport(name);
    }

    @Override
    public void removeReport(int index) {
        getBook().removeReport(index);
    }

    @Override
    public void removeReports() {
        getBook().removeReports();
    }

    @Override
    public int getReportIndex(TemplateReport report) {
        return getBook().getReportIndex(report);
    }

    @Override
    public ECReport getElementCaseReport(int index) {
        return getBook().getElementCaseReport(index);
    }

    @Override
    public WorkSheet getTemplateElementCaseReport(int index) {
        return getBook().getTemplateElementCaseReport(index);
    }

    @Override
    public boolean isElementCaseBook() {
        return getBook().isElementCaseBook();
    }

    @Override
    public boolean isElementCaseBook(int index) {
        return getBook().isElementCaseBook(index);
    }

    @Override
    public void apply4Parameters(Map parameters) {
        getBook().apply4Parameters(parameters);
    }

    @Override
    public ResultWorkBook execute(Map parameters, Actor actor) {
        // The actor is compared by identity with the factory's default-type actor; any other
        // actor, sharing off, or a delegate without an entry executes the template directly with
        // the given parameters.
        if (clusterRDShare && entry != null && actor == ActorFactory.getActor(ActorFactory.DEFAULT_TYPE)) {
            return entry.getReportCache(parameters).getResultWorkBook(getBook());
        }
        return getBook().execute(parameters, actor);
    }

    @Override
    public ResultWorkBook execute(Map parameters, Actor actor, int sheetIndex) {
        // This sheet-index variant never consults the report cache, even when sharing is on.
        return getBook().execute(parameters, actor, sheetIndex);
    }

    @Override
    public Parameter[] getParameters() {
        return getBook().getParameters();
    }

    @Override
    public ReportParameterAttr getReportParameterAttr() {
        return getBook().getReportParameterAttr();
    }

    @Override
    public void setReportParameterAttr(ReportParameterAttr reportParameterAttr) {
        getBook().setReportParameterAttr(reportParameterAttr);
    }

    @Override
    public ReportFitAttr getReportFitAttr() {
        return getBook().getReportFitAttr();
    }

    @Override
    public void setReportFitAttr(ReportFitAttr reportFitAttr) {
        getBook().setReportFitAttr(reportFitAttr);
    }

    @Override
    public ReportExportAttr getReportExportAttr() {
        return getBook().getReportExportAttr();
    }

    @Override
    public void setReportExportAttr(ReportExportAttr reportExportAttr) {
        getBook().setReportExportAttr(reportExportAttr);
    }

    @Override
    public ReportWebAttr getReportWebAttr() {
        return getBook().getReportWebAttr();
    }

    @Override
    public void setReportWebAttr(ReportWebAttr reportWebAttr) {
        getBook().setReportWebAttr(reportWebAttr);
    }

    @Override
    public Iterator<String> getAllMarkName() {
        return getBook().getAllMarkName();
    }

    @Override
    public IOFileAttrMark getReportMobileAttr() {
        return getBook().getReportMobileAttr();
    }

    @Override
    public <T extends IOFileAttrMark> T getAttrMark(String tagName) {
        return getBook().getAttrMark(tagName);
    }

    @Override
    public void addAttrMark(IOFileAttrMark mark) {
        getBook().addAttrMark(mark);
    }

    @Override
    public Iterator<String> getTableDataNameIterator() {
        return getBook().getTableDataNameIterator();
    }

    @Override
    public TableData getTableData(String name) {
        return getBook().getTableData(name);
    }

    @Override
    public void putTableData(String name, TableData tableData) {
        getBook().putTableData(name, tableData);
    }

    @Override
    public boolean renameTableData(String oldName, String newName) {
        return getBook().renameTableData(oldName, newName);
    }

    @Override
    public void removeTableData(String name) {
        getBook().removeTableData(name);
    }

    @Override
    public void clearAllTableData() {
        getBook().clearAllTableData();
    }

    @Override
    public void readXML(XMLableReader reader) {
        getBook().readXML(reader);
    }

    @Override
    public void writeXML(XMLPrintWriter writer) {
        getBook().writeXML(writer);
    }

    @Override
    public Object clone() throws CloneNotSupportedException {
        // The result is a copy of the wrapped workbook, so it keeps no link to the entry or its
        // cache.
        return getBook().clone();
    }
}
