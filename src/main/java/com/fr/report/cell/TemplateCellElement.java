package com.fr.report.cell;

import com.fr.report.cell.cellattr.CellExpandAttr;

/**
 * A cell of a template: besides its value and style it says how it expands when the template is
 * calculated.
 */
public interface TemplateCellElement extends CellElement {

    void setCellExpandAttr(CellExpandAttr cellExpandAttr);
}
