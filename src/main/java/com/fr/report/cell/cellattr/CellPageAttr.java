package com.fr.report.cell.cellattr;

import java.io.Serializable;

/**
 * Where a cell forces a page break: before or after its row, before or after its column.
 */
public class CellPageAttr implements Serializable, Cloneable {

    private boolean pageBeforeRow;
    private boolean pageAfterRow;
    private boolean pageBeforeColumn;
    private boolean pageAfterColumn;

    public boolean isPageBeforeRow() {
        return pageBeforeRow;
    }

    public void setPageBeforeRow(boolean pageBeforeRow) {
        this.pageBeforeRow = pageBeforeRow;
    }

    public boolean isPageAfterRow() {
        return pageAfterRow;
    }

    public void setPageAfterRow(boolean pageAfterRow) {
        this.pageAfterRow = pageAfterRow;
    }

    public boolean isPageBeforeColumn() {
        return pageBeforeColumn;
    }

    public void setPageBeforeColumn(boolean pageBeforeColumn) {
        this.pageBeforeColumn = pageBeforeColumn;
    }

    public boolean isPageAfterColumn() {
        return pageAfterColumn;
    }

    public void setPageAfterColumn(boolean pageAfterColumn) {
        this.pageAfterColumn = pageAfterColumn;
    }

    @Override
    public Object clone() throws CloneNotSupportedException {
        return super.clone();
    }
}
