package com.fr.report.core.expand;

import com.fr.base.present.Present;
import com.fr.report.stable.fun.Actor;
import com.fr.script.Calculator;

/**
 * Hands what the highlights did to an expanded cell on to the actor.
 */
public class HighlightActionHelper {

    private HighlightActionHelper() {
    }

    /**
     * A highlight that gave the cell a present of its own makes the actor give the cell the style
     * that present makes for the cell's value.
     *
     * @param cell       the expanded cell, its highlights worked out
     * @param calculator the calculator, its locator at the cell
     * @param actor      the way the report is worked out
     */
    public static void applyHighlight(BoxCell cell, Calculator calculator, Actor actor) {
        Present present = cell.getPresent();
        if (present != null) {
            actor.present(cell, present, present.modifyCellStyle(cell.getStyle(), cell.getValue()));
        }
    }
}
