package com.fr.report.core.actor;

import com.fr.report.core.expand.AnalyBoxElement;
import com.fr.report.core.expand.BoxCell;
import com.fr.report.core.expand.LinkedBoxElement;

/**
 * Makes the groups and results of an expansion for the analysis view: plain groups and
 * {@link AnalyBoxElement} results.
 */
public class ViewBoxFactory extends PageBoxFactory {

    /**
     * The result stands for no rows of a data set.
     */
    @Override
    public BoxCell createBoxCE(Object value, LinkedBoxElement be) {
        return new AnalyBoxElement(new int[0], value, be);
    }

    @Override
    public BoxCell createBoxCEExtend(int[] rows, Object value, LinkedBoxElement be) {
        return new AnalyBoxElement(rows, value, be);
    }
}
