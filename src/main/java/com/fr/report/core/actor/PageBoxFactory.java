package com.fr.report.core.actor;

import com.fr.report.core.expand.BoxCell;
import com.fr.report.core.expand.BoxFactory;
import com.fr.report.core.expand.CalcContext;
import com.fr.report.core.expand.ExtendedBoxElement;
import com.fr.report.core.expand.LinkedBoxElement;

/**
 * Makes the groups and results of an expansion for the paged view: plain groups and
 * {@link ExtendedBoxElement} results.
 */
public class PageBoxFactory implements BoxFactory {

    @Override
    public LinkedBoxElement createBE(CalcContext left, CalcContext up) {
        return new LinkedBoxElement(left, up);
    }

    /**
     * The result stands for no rows of a data set.
     */
    @Override
    public BoxCell createBoxCE(Object value, LinkedBoxElement be) {
        return new ExtendedBoxElement(new int[0], value, be);
    }

    @Override
    public BoxCell createBoxCEExtend(int[] rows, Object value, LinkedBoxElement be) {
        return new ExtendedBoxElement(rows, value, be);
    }
}
