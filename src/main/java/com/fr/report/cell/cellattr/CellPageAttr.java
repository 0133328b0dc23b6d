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

    public boolean isPageAfterRow() {
        return pageAfterRow;
    }

    public boolean isPageBeforeColumn() {
        return pageBeforeColumn;
    }

    public boolean isPageAfterColumn() {
        return pageAfterColumn;
    }

    @Override
    public Object clone() throws CloneNotSupportedException {
        return super.clone();
    }
}
