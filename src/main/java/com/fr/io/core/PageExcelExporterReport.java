/*
 * A block for page-by-page Excel export that also carries the first row index of each page and the
 * set of rows to drop. Both are stored as given, and isFiltered tests a cell's row against that
 * set.
 */
package com.fr.io.core;

import com.fr.report.cell.CellElement;
import com.fr.report.report.ResultECReport;

import java.util.List;
import java.util.Set;

/**
 * 分页导出的一块: 各页依次接在一个工作表里. 每页的第一行要重新取行高和隐藏行,
 * 被过滤掉的行不写出.
 */
public class PageExcelExporterReport extends ExcelExporterReport {

    private List<Integer> firstLineIndexList;
    private Set<Integer> filteredRows;

    /**
     * @param firstLineIndexList 每页第一行的行号
     * @param filteredRows       不导出的行
     */
    public PageExcelExporterReport(ResultECReport report, int startColumn, int startRow, int columnCount, int rowCount,
                                   List<Integer> firstLineIndexList, Set<Integer> filteredRows) {
        super(report, startColumn, startRow, columnCount, rowCount);
        this.firstLineIndexList = firstLineIndexList;
        this.filteredRows = filteredRows;
    }

    public List<Integer> getFirstLineIndexList() {
        return firstLineIndexList;
    }

    /**
     * 单元格所在的行是否被过滤掉
     *
     * @param cell 单元格
     * @return 是否不导出
     */
    public boolean isFiltered(CellElement cell) {
        // A null set means no row is filtered. The row is compared as it stands, so the set must
        // use the same numbering as the cell tested; cells stored in this block count rows from 0.
        return filteredRows != null && filteredRows.contains(cell.getRow());
    }
}
