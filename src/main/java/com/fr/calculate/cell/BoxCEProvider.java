package com.fr.calculate.cell;

/**
 * One result of an expanded cell: its place on the result grid, its value, the data rows it stands
 * for, the group it belongs to and its left and up parents.
 */
public interface BoxCEProvider extends CellProvider {

    /**
     * @return the group of results this one belongs to
     */
    BEProvider getBeFrom();

    /**
     * @return the indexes of the data set rows the result stands for
     */
    int[] getRows();

    /**
     * @return the left parent of the result, or null
     */
    Object getLeftPE();

    /**
     * @return the up parent of the result, or null
     */
    Object getUpPE();
}
