package com.fr.report.cell.cellattr.highlight;

import com.fr.general.data.Condition;
import com.fr.report.cell.CellElement;
import com.fr.script.Calculator;

/**
 * A highlight that changes the cell when its condition holds for the cell's value.
 */
public abstract class AbstractHighlight implements Highlight {

    private Condition condition;

    /**
     * @return the condition the cell's value is checked against, null for always
     */
    public Condition getCondition() {
        return condition;
    }

    @Override
    public void execute(CellElement cell, Calculator calculator) {
        if (condition == null || condition.eval(cell.getValue(), calculator)) {
            action(cell, calculator);
        }
    }

    /**
     * Changes the cell, the condition having held.
     */
    protected abstract void action(CellElement cell, Calculator calculator);
}
