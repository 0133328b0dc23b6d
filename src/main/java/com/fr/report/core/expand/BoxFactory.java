package com.fr.report.core.expand;

/**
 * Makes the groups and results of an expansion; each actor (paged view, write, analysis) makes
 * the kind of result cell it shows.
 */
public interface BoxFactory {

    /**
     * @return a new group of results under the given left and up parents, either may be null
     */
    LinkedBoxElement createBE(CalcContext left, CalcContext up);

    /**
     * @return a new result of the group with the value
     */
    BoxCell createBoxCE(Object value, LinkedBoxElement be);

    /**
     * @param rows the data set rows the result stands for
     * @return a new result of the group, made by expanding over a data set
     */
    BoxCell createBoxCEExtend(int[] rows, Object value, LinkedBoxElement be);
}
