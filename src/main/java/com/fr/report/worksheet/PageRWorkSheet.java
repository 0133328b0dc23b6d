package com.fr.report.worksheet;

import com.fr.report.report.PageECReport;

/**
 * A calculated sheet shown page by page.
 */
public class PageRWorkSheet extends AbstractResECWorkSheet implements PageECReport {

    public PageRWorkSheet() {
    }

    /**
     * @return a copy of the sheet with everything but its cells
     */
    public PageRWorkSheet cloneWithoutCell() throws CloneNotSupportedException {
        PageRWorkSheet copy = new PageRWorkSheet();
        copyWithoutCellCase(copy);
        copy.setResultWorkBook(getResultWorkBook());
        copy.setRowMappingArray(getRowMappingArray());
        copy.setColumnMappingArray(getColumnMappingArray());
        return copy;
    }
}
