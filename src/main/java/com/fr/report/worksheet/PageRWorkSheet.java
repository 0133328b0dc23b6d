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
    public PageRWorkSheet cloneWithoutCell() {
        PageRWorkSheet copy = new PageRWorkSheet();
        try {
            copyWithoutCellCase(copy);
        } catch (CloneNotSupportedException e) {
            throw new IllegalStateException(e);
        }
        copy.setResultWorkBook(getResultWorkBook());
        copy.setRowMappingArray(getRowMappingArray());
        copy.setColumnMappingArray(getColumnMappingArray());
        return copy;
    }
}
