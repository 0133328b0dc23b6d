package com.fr.report.cell.cellattr.core.attribute;

/**
 * The keys of the optional settings of cells that are filled in.
 */
public class WriteCellElementAttribute {

    /**
     * The widget the cell is edited with.
     */
    public static final CellElementAttribute WIDGET = new CellElementAttribute("Widget");

    private WriteCellElementAttribute() {
    }
}
