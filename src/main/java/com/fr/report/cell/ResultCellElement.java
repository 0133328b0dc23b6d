package com.fr.report.cell;

/**
 * A cell of a calculated result; it knows the template cell it was made from.
 */
public interface ResultCellElement extends CellElement {

    /**
     * @return the template cell, or null for a cell that did not come from one
     */
    TemplateCellElement getTemplateCell();
}
