package com.fr.calculate.cell;

/**
 * A cell seen by the calculation: its place and span on the grid and its value.
 */
public interface CellProvider {

    int getColumn();

    int getRow();

    int getColumnSpan();

    int getRowSpan();

    Object getValue();
}
