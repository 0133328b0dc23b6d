package com.fr.report.core;

import com.fr.data.TableDataSource;
import com.fr.main.FineBook;
import com.fr.main.workbook.ResultWorkBook;
import com.fr.page.ReportHFProvider;
import com.fr.page.ReportPageAttrProvider;
import com.fr.page.ReportSettingsProvider;
import com.fr.report.cell.CellElement;
import com.fr.report.report.ResultECReport;
import com.fr.report.worksheet.WorkSheet;
import com.fr.script.Calculator;
import com.fr.stable.unit.UNIT;

import java.util.Collections;
import java.util.Iterator;

/**
 * A result sheet that is worked out from its template sheet (the packee) only while its pages are
 * read. Page settings, headers, footers and sizes are the template's; the sheet can't be changed
 * through the element case methods.
 */
public abstract class ActiveReport implements ResultECReport {

    /**
     * Logged when a page set of such a sheet is made.
     */
    protected static final String ALERT_INFO = "The sheet is calculated page by page while its pages are read; "
            + "cells are worked out only within the page being read.";

    /**
     * The template sheet the pages are worked out from.
     */
    protected WorkSheet packee;

    private ResultWorkBook resultWorkBook;

    public ActiveReport(WorkSheet packee) {
        this.packee = packee;
    }

    /**
     * @return the data sets of the template's workbook
     */
    public TableDataSource getTableDataSource() {
        return packee.getTableDataSource();
    }

    @Override
    public ResultWorkBook getResultWorkBook() {
        return resultWorkBook;
    }

    @Override
    public void setResultWorkBook(ResultWorkBook resultWorkBook) {
        this.resultWorkBook = resultWorkBook;
    }

    @Override
    public FineBook getBook() {
        return resultWorkBook;
    }

    @Override
    public ReportSettingsProvider getReportSettings() {
        return packee.getReportSettings();
    }

    @Override
    public void setReportSettings(ReportSettingsProvider reportSettings) {
        packee.setReportSettings(reportSettings);
    }

    @Override
    public ReportHFProvider getHeader(int type) {
        return packee.getHeader(type);
    }

    @Override
    public ReportHFProvider getFooter(int type) {
        return packee.getFooter(type);
    }

    @Override
    public void setHeader(int type, ReportHF header) {
        packee.setHeader(type, header);
    }

    @Override
    public void setFooter(int type, ReportHF footer) {
        packee.setFooter(type, footer);
    }

    @Override
    public ReportPageAttrProvider getReportPageAttr() {
        return packee.getReportPageAttr();
    }

    @Override
    public void setReportPageAttr(ReportPageAttrProvider reportPageAttr) {
        throw new UnsupportedOperationException();
    }

    /**
     * @return the sheet itself, its one element case
     */
    @Override
    public Iterator iteratorOfElementCase() {
        return Collections.singletonList(this).iterator();
    }

    @Override
    public void addCellElement(CellElement cellElement) {
        throw new UnsupportedOperationException();
    }

    @Override
    public UNIT getColumnWidth(int column) {
        return packee.getColumnWidth(column);
    }

    @Override
    public void setColumnWidth(int column, UNIT width) {
        throw new UnsupportedOperationException();
    }

    @Override
    public UNIT getRowHeight(int row) {
        return packee.getRowHeight(row);
    }

    @Override
    public void setRowHeight(int row, UNIT height) {
        throw new UnsupportedOperationException();
    }

    @Override
    public void setRowMappingArray(int[] rowMappingArray) {
        throw new UnsupportedOperationException();
    }

    @Override
    public void setColumnMappingArray(int[] columnMappingArray) {
        throw new UnsupportedOperationException();
    }

    /**
     * The cells are sized page by page, when each page is worked out.
     */
    @Override
    public void prepare2ShrinkRealWidthOrHeight4Cell(CellElement cellElement, int type) {
    }

    /**
     * The cells are sized page by page, when each page is worked out.
     */
    @Override
    public void shrinkToFitPaper(Calculator calculator) {
    }

    /**
     * @return the argument unchanged; the pages keep their widget cells
     */
    @Override
    public ResultECReport processWidgetAsImage(ResultECReport report) {
        return report;
    }

    /**
     * @return false; no cell of a paged sheet is filtered
     */
    @Override
    public boolean isFiltered(CellElement cellElement) {
        return false;
    }

    @Override
    public Object clone() throws CloneNotSupportedException {
        return super.clone();
    }
}
