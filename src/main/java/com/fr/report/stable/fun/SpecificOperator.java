package com.fr.report.stable.fun;

import com.fr.report.core.expand.BoxCell;
import com.fr.report.core.expand.BoxFactory;
import com.fr.report.core.expand.LinkedBoxElement;
import com.fr.stable.FormulaProvider;
import com.fr.stable.script.CalculatorKey;
import com.fr.stable.script.ExTool;

import java.util.List;

/**
 * Works a report out in the way of an actor: decides how formulas, cells and results are dealt
 * with while the report is calculated.
 */
public interface SpecificOperator {

    /**
     * Makes the results of a group whose template cell holds a plain value (a formula, rich text
     * or a calculable already worked out to cur_obj).
     *
     * @param be         the group
     * @param cur_obj    the worked out value
     * @param boxFactory makes the results
     * @param rowsMapKey the calculator key of the rows of the data set each group stands for
     * @return the results of the group
     */
    List<BoxCell> dealWithBENormal(LinkedBoxElement be, Object cur_obj, BoxFactory boxFactory, CalculatorKey rowsMapKey);

    /**
     * @param result  what the cell's formula gave
     * @param be      the group of the cell
     * @param formula the formula
     * @return the value the group's result holds
     */
    Object dealWithBEFormula(Object result, LinkedBoxElement be, FormulaProvider formula);

    /**
     * Makes one result of several that fall on the same place of the grid.
     *
     * @param boxCells   the results that fall on the place
     * @param row        the row of the place
     * @param column     the column of the place
     * @param boxFactory makes the result
     * @return the one result
     */
    BoxCell nail(List boxCells, int row, int column, BoxFactory boxFactory);

    /**
     * Gives the result the value its present shows, in the way of the actor.
     */
    void dealWithPresent(BoxCell cell, Actor actor, ExTool exTool);

    /**
     * Readies the result, its style and settings copied from its template cell, to be a cell of
     * the result sheet.
     */
    void box2CellElement(BoxCell cell, Actor actor, ExTool exTool);
}
