/*
 * Template cell that adds to the common cell state a present, a highlight group and a privilege
 * control recording which roles may not see the cell or see another value instead.
 */
package com.fr.report.cell;

import com.fr.base.present.Present;
import com.fr.privilege.finegrain.CellPrivilegeControl;
import com.fr.report.cell.cellattr.highlight.HighlightGroup;

/**
 * A cell of a template.
 */
public class DefaultTemplateCellElement extends AbstractCellElement implements TemplateCellElement {

    private Present present;
    private HighlightGroup highlightGroup;
    /**
     * Each cell gets its own control and there is no setter, so the getter never returns null; the
     * inherited clone copies these fields shallowly, so a clone shares this control, the present
     * and the highlight group.
     */
    private CellPrivilegeControl cellPrivilegeControl = new CellPrivilegeControl();

    public DefaultTemplateCellElement() {
    }

    public DefaultTemplateCellElement(int column, int row) {
        // Covers one column and one row, with no value.
        this(column, row, 1, 1, null);
    }

    public DefaultTemplateCellElement(int column, int row, int columnSpan, int rowSpan, Object value) {
        super(column, row, columnSpan, rowSpan, value);
    }

    public Present getPresent() {
        return present;
    }

    public void setPresent(Present present) {
        this.present = present;
    }

    public HighlightGroup getHighlightGroup() {
        return highlightGroup;
    }

    public void setHighlightGroup(HighlightGroup highlightGroup) {
        this.highlightGroup = highlightGroup;
    }

    public CellPrivilegeControl getCellPrivilegeControl() {
        return cellPrivilegeControl;
    }
}
