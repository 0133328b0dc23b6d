package com.fr.report.cell;

/**
 * A cell of a filled-in report. It remembers the value it was loaded with, whether it was inserted
 * on the page and whether its row or column was deleted there.
 */
public interface WriteCellElement extends ResultCellElement {

    /**
     * @return the value the cell had when the report was loaded or last submitted
     */
    Object getOriValue();

    /**
     * Takes the current value as the loaded value, after a submit.
     */
    void resetOriValue();

    boolean isNewInsert();

    void setNewInsert(boolean newInsert);

    /**
     * @return true when the cell's row or column was deleted on the page
     */
    boolean isDel();

    /**
     * @return true when the deletion was of the cell's column, not its row
     */
    boolean isColDel();
}
