package com.fr.report.cell;

import com.fr.base.present.Present;

/**
 * A result cell whose present was worked out while the report was calculated.
 */
public interface DynamicAttrElem {

    /**
     * @return the present the cell's value is shown with, or null
     */
    Present getPresent();
}
