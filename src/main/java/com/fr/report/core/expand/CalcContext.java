package com.fr.report.core.expand;

import com.fr.stable.ColumnRow;

import java.util.List;

/**
 * A place in the expansion a formula is evaluated at: an expanded group or one of its results. It
 * knows its left and up parents, the template cell it came from and the results reached from it.
 */
public interface CalcContext {

    /**
     * @return the left parent, or null
     */
    CalcContext getLeftPE();

    /**
     * @return the up parent, or null
     */
    CalcContext getUpPE();

    /**
     * @return the position of the template cell this context was expanded from
     */
    ColumnRow getColumnRowFrom();

    /**
     * @return the results a reference to the template cell means from this context
     */
    List<BoxCell> getResultBoxCE();
}
