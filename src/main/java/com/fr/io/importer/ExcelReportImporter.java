/*
 * Copies values from an uploaded workbook into a fill-in report by position. Sheet i goes to
 * report sheet i, and each non-empty Excel cell goes to the cell at the same column and row.
 * importExcel2Book checks both books, then takes the session lock and calls importSheet for each
 * sheet pair. It finally drops the cached page sets so that pages are rebuilt from the new values.
 * In cover mode, importSheet also clears every widget cell that received no value.
 */
package com.fr.io.importer;

import com.fr.main.FineBook;
import com.fr.main.TemplateWorkBook;
import com.fr.main.workbook.WriteWorkBook;
import com.fr.report.cell.CellElement;
import com.fr.report.cell.WidgetAttrElem;
import com.fr.report.elementcase.ElementCase;
import com.fr.report.report.TemplateReport;
import com.fr.report.report.WriteECReport;
import com.fr.restriction.MemoryAlarmException;
import com.fr.web.core.ReportSessionIDInfor;

import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

/**
 * 把上传的Excel的值按单元格位置导入填报报表：第i张Excel sheet导入填报报表的第i张sheet，
 * Excel里有值的单元格写入填报报表同一位置的单元格
 */
public class ExcelReportImporter {

    /**
     * Fixed for each importer. It decides whether the second, clearing pass in importSheet runs.
     */
    private final boolean cover;

    /**
     * @param cover 为true时覆盖导入：Excel里没有值的可填报单元格被清空；否则只写入Excel里有值的单元格
     */
    public ExcelReportImporter(boolean cover) {
        this.cover = cover;
    }

    /**
     * 导入
     *
     * @param sessionIDInfor 填报的会话
     * @param book           填报报表
     * @param excelBook      Excel读成的工作簿
     * @param parameterMap   报表的参数
     * @param checkWidget    为true时只写入有控件（可填报）的单元格
     * @throws WriteExcelImportException 报表不是填报报表，或Excel没有sheet
     * @throws MemoryAlarmException      内存不足
     */
    public void importExcel2Book(ReportSessionIDInfor sessionIDInfor, FineBook book, TemplateWorkBook excelBook,
                                 Map parameterMap, boolean checkWidget) throws WriteExcelImportException, MemoryAlarmException {
        if (!(book instanceof WriteWorkBook)) {
            throw new WriteExcelImportException("Fine-Engine_Report_Excel_Import_Not_Write_Report");
        }
        if (excelBook == null || excelBook.getReportCount() == 0) {
            throw new WriteExcelImportException("Fine-Engine_Report_Excel_Import_Empty");
        }
        WriteWorkBook writeBook = (WriteWorkBook) book;
        // Extra sheets on either side are ignored. For example, importing a 3-sheet Excel file
        // into a 2-sheet report imports only sheets 0 and 1.
        int count = Math.min(writeBook.getReportCount(), excelBook.getReportCount());
        // Locks on the session object, so writing values and clearing page sets happen as one step
        // for any other code that synchronizes on the same session.
        synchronized (sessionIDInfor) {
            for (int i = 0; i < count; i++) {
                TemplateReport excelSheet = excelBook.getTemplateReport(i);
                // Sheets that are not an ElementCase are skipped but still count for position, so
                // sheet i keeps mapping to report sheet i.
                if (excelSheet instanceof ElementCase) {
                    importSheet((ElementCase) excelSheet, writeBook.getWriteReport(i), checkWidget);
                }
            }
            // 值变了，分页要重新做
            sessionIDInfor.clearPageSet();
            sessionIDInfor.clearPrintPreviewPageSet();
        }
    }

    private void importSheet(ElementCase excelSheet, WriteECReport writeReport, boolean checkWidget) {
        // Holds "column,row" keys of the cells actually written, so the cover pass knows which
        // cells to leave alone.
        Set<String> imported = new HashSet<String>();
        Iterator it = excelSheet.cellIterator();
        while (it.hasNext()) {
            CellElement excelCell = (CellElement) it.next();
            // Empty Excel cells never overwrite anything, though in cover mode the matching report
            // cell may still be cleared below.
            if (excelCell.getValue() == null) {
                continue;
            }
            CellElement target = writeReport.getCellElement(excelCell.getColumn(), excelCell.getRow());
            if (isWritable(target, checkWidget)) {
                target.setValue(excelCell.getValue());
                imported.add(excelCell.getColumn() + "," + excelCell.getRow());
            }
        }
        if (!cover) {
            return;
        }
        Iterator all = writeReport.cellIterator();
        while (all.hasNext()) {
            CellElement cell = (CellElement) all.next();
            // The cover pass always requires a widget, even when checkWidget is false, so only
            // fill-in cells are cleared. A cell written in the first pass keeps its value.
            if (!imported.contains(cell.getColumn() + "," + cell.getRow()) && isWritable(cell, true)) {
                cell.setValue(null);
            }
        }
    }

    private static boolean isWritable(CellElement cell, boolean checkWidget) {
        if (cell == null) {
            return false;
        }
        // With checkWidget false, any existing cell is writable. With checkWidget true, the cell
        // must carry a non-null widget.
        return !checkWidget || (cell instanceof WidgetAttrElem && ((WidgetAttrElem) cell).getWidget() != null);
    }
}
