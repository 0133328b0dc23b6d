/*
 * Result cell that adds to the common cell state a link to the template cell it was calculated
 * from, a link that starts null and is set apart from construction.
 */
package com.fr.report.cell;

/**
 * A cell of a calculated sheet shown page by page.
 */
public class DefaultPageCellElement extends AbstractCellElement implements ResultCellElement {

    private TemplateCellElement templateCell;

    public DefaultPageCellElement() {
    }

    public DefaultPageCellElement(int column, int row, Object value) {
        // Covers one column and one row.
        this(column, row, 1, 1, value);
    }

    public DefaultPageCellElement(int column, int row, int columnSpan, int rowSpan, Object value) {
        super(column, row, columnSpan, rowSpan, value);
    }

    public TemplateCellElement getTemplateCell() {
        return templateCell;
    }

    public void setTemplateCell(TemplateCellElement templateCell) {
        this.templateCell = templateCell;
    }
}
