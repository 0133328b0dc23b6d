package com.fr.report.cell;

import com.fr.calculate.cell.CellProvider;

/**
 * A value placed on the grid of a sheet, covering one or more columns and rows from its top-left
 * column and row.
 */
public interface Cell extends CellProvider {

    void setColumn(int column);

    void setRow(int row);

    void setColumnSpan(int columnSpan);

    void setRowSpan(int rowSpan);

    void setValue(Object value);
}
