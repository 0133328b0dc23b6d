package com.fr.report.cell;

/**
 * A cell of a template.
 */
public class DefaultTemplateCellElement extends AbstractCellElement implements TemplateCellElement {

    public DefaultTemplateCellElement() {
    }

    public DefaultTemplateCellElement(int column, int row) {
        this(column, row, 1, 1, null);
    }

    public DefaultTemplateCellElement(int column, int row, int columnSpan, int rowSpan, Object value) {
        super(column, row, columnSpan, rowSpan, value);
    }
}
