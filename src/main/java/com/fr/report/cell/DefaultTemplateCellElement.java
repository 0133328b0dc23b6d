package com.fr.report.cell;

import com.fr.report.cell.cellattr.CellExpandAttr;

/**
 * A cell of a template.
 */
public class DefaultTemplateCellElement extends AbstractCellElement implements TemplateCellElement {

    private CellExpandAttr cellExpandAttr;

    public DefaultTemplateCellElement() {
    }

    public DefaultTemplateCellElement(int column, int row) {
        this(column, row, 1, 1, null);
    }

    public DefaultTemplateCellElement(int column, int row, int columnSpan, int rowSpan, Object value) {
        super(column, row, columnSpan, rowSpan, value);
    }

    public CellExpandAttr getCellExpandAttr() {
        return cellExpandAttr;
    }

    public void setCellExpandAttr(CellExpandAttr cellExpandAttr) {
        this.cellExpandAttr = cellExpandAttr;
    }

    @Override
    public Object clone() throws CloneNotSupportedException {
        DefaultTemplateCellElement cloned = (DefaultTemplateCellElement) super.clone();
        if (cellExpandAttr != null) {
            cloned.cellExpandAttr = (CellExpandAttr) cellExpandAttr.clone();
        }
        return cloned;
    }
}
