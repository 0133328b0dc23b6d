package com.fr.report.stable.fun;

/**
 * Works a report out in the way of an actor: decides how formulas, cells and results are dealt
 * with while the report is calculated.
 */
public interface SpecificOperator {
}
