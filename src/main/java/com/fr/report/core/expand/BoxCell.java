package com.fr.report.core.expand;

import com.fr.base.present.Present;
import com.fr.calculate.cell.BoxCEProvider;
import com.fr.report.cell.CellElement;
import com.fr.report.cell.cellattr.CellExpandAttr;

import java.util.List;

/**
 * One result of an expanded template cell, placed on the result grid. It belongs to the group
 * ({@link LinkedBoxElement}) its template cell expanded into, stands for some rows of the data set
 * and is the left parent of the groups expanded to its right.
 */
public interface BoxCell extends CellElement, BoxCEProvider, CalcContext {

    /**
     * @return the group this result belongs to
     */
    LinkedBoxElement getBeFrom();

    /**
     * @return the left parent of the group this result belongs to
     */
    CalcContext getLeftPE();

    /**
     * @return the up parent of the group this result belongs to
     */
    CalcContext getUpPE();

    /**
     * @return the 1-based position of this result within its group
     */
    int get_result_index();

    void mark_result_index(int index);

    /**
     * @return the groups that have this result as their left parent, or null
     */
    List<LinkedBoxElement> getLeftSonBes();

    void addLeftSonBe(LinkedBoxElement be);

    void setLeftSonBe(List<LinkedBoxElement> bes);

    /**
     * @return the expand settings of the template cell the result came from
     */
    CellExpandAttr getCellExpandAttr();

    /**
     * @return true for a result that can be edited on the page
     */
    boolean isWrite();

    /**
     * @return a rough size of the result in memory units, used to stop runaway calculations
     */
    long measure();

    /**
     * @return the present the result was given of its own (by a highlight), or null to show it
     * as its template cell says
     */
    Present getPresent();

    Object clone() throws CloneNotSupportedException;
}
