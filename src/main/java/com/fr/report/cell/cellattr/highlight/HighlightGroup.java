package com.fr.report.cell.cellattr.highlight;

import com.fr.report.cell.CellElement;
import com.fr.script.Calculator;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * The conditional formats of a template cell, checked in order on each calculated cell.
 */
public class HighlightGroup implements Serializable, Cloneable {

    private List<Highlight> highlights = new ArrayList<Highlight>();

    public HighlightGroup() {
    }

    /**
     * @return the number of highlights
     */
    public int size() {
        return highlights.size();
    }

    /**
     * @return the highlight at that index
     */
    public Highlight getHighlight(int index) {
        return highlights.get(index);
    }

    /**
     * Checks every highlight against the cell, each changing it when it holds.
     *
     * @param cell       the calculated cell
     * @param calculator the calculator, its locator at the cell
     */
    public void execute(CellElement cell, Calculator calculator) {
        for (Highlight highlight : highlights) {
            highlight.execute(cell, calculator);
        }
    }
}
