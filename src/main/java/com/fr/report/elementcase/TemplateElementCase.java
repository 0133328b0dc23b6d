package com.fr.report.elementcase;

import com.fr.report.cell.TemplateCellElement;

/**
 * The grid of a template.
 */
public interface TemplateElementCase extends ElementCase {

    /**
     * @return the template cell covering that position, or null
     */
    TemplateCellElement getTemplateCellElement(int column, int row);

    /**
     * Adds the cell; cells it overlaps are removed.
     */
    void addCellElement(TemplateCellElement cellElement);
}
