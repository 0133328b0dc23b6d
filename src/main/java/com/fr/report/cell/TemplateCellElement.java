package com.fr.report.cell;

import com.fr.base.present.Present;
import com.fr.report.cell.cellattr.CellExpandAttr;

/**
 * A cell of a template: besides its value and style it says how it expands when the template is
 * calculated.
 */
public interface TemplateCellElement extends CellElement {

    void setCellExpandAttr(CellExpandAttr cellExpandAttr);

    /**
     * @return how the cell's value is shown (as a dictionary value, a formula result, a picture
     * ...), or null to show it as it is
     */
    Present getPresent();

    void setPresent(Present present);
}
