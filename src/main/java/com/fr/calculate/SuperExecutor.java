package com.fr.calculate;

import com.fr.calculate.cell.BoxCEProvider;
import com.fr.general.FArray;

import java.util.List;

/**
 * What a chart asks of the calculation of the sheet it sits on: the expanded cells its data
 * formulas refer to, and those cells' values laid out as a table.
 */
public interface SuperExecutor {

    /**
     * Collects the results held in the lists of the array, sorted by row, then column.
     *
     * @param unique true to keep each result once
     */
    BoxCEProvider[] collectAndSortAsBoxArray(FArray array, boolean unique);

    /**
     * @return true when every element of the array is a list of results, and there is at least one
     */
    boolean checkAllBoxCE(FArray array);

    /**
     * @return the value, a formula replaced by its result
     */
    Object dealChartValueFormula(Object value);

    /**
     * Lays the results of the lists of the array out by their rows and columns.
     */
    Object[][] boxCE2Array2D(FArray array);

    /**
     * Lays values out by category and series for a chart, filling data with the category labels.
     */
    Object[][] boxCE2Array2D4List(BoxCEProvider[] category, BoxCEProvider[] series, BoxCEProvider[] subSeries,
                                  BoxCEProvider[] values, BoxCEProvider[] former,
                                  List data, List categoryVar, List seriesVar);

    /**
     * Lays the values of former out as a table whose columns come from columnValues and whose rows
     * come from rowValues.
     */
    Object[][] boxCE2Array2D(BoxCEProvider[] columnValues, BoxCEProvider[] rowValues, BoxCEProvider[] former);
}
