package com.fr.base.chart.cross;

/**
 * Walks over the formulas of a chart (in its data definition and its conditions), to calculate
 * them, collect what they depend on or renumber them.
 */
public abstract class FormulaProcessor {

    /**
     * What a walk over the formulas is for.
     */
    public enum Type {
        CALCULATE, DEPENDENCE, SEQUENCE, OTHER
    }

    /**
     * Handles one formula (or plain value) found in the chart.
     *
     * @param formula the formula or value
     */
    public abstract void dealWith(Object formula);

    /**
     * @return what this walk is for
     */
    public Type getType() {
        return Type.OTHER;
    }
}
