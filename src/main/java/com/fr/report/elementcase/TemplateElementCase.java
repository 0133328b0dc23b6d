package com.fr.report.elementcase;

import com.fr.privilege.finegrain.ColumnRowPrivilegeControl;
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

    /**
     * @return the roles the column is hidden from
     */
    ColumnRowPrivilegeControl getColumnPrivilegeControl(int column);

    /**
     * @return the roles the row is hidden from
     */
    ColumnRowPrivilegeControl getRowPrivilegeControl(int row);
}
