package com.fr.report.cell;

import com.fr.base.present.Present;
import com.fr.privilege.finegrain.CellPrivilegeControl;
import com.fr.report.cell.cellattr.highlight.HighlightGroup;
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

    /**
     * @return the conditional formats of the cell, or null for none
     */
    HighlightGroup getHighlightGroup();

    /**
     * @return the roles the cell is hidden from, and the values it shows to some roles
     */
    CellPrivilegeControl getCellPrivilegeControl();
}
