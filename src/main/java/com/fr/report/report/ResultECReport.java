package com.fr.report.report;

import com.fr.report.cell.CellElement;
import com.fr.report.elementcase.ResultElementCase;

/**
 * A calculated sheet that is a grid of cells.
 */
public interface ResultECReport extends ResultReport, ECReport, ResultElementCase {

    /**
     * @param report the sheet to export, this one or a copy of it
     * @return the sheet with its widget cells turned into pictures of the widgets
     */
    ResultECReport processWidgetAsImage(ResultECReport report);

    /**
     * @return true when the cell is hidden by a filter of the sheet
     */
    boolean isFiltered(CellElement cellElement);
}
