package com.fr.report.fun;

import com.fr.script.Calculator;
import com.fr.stable.html.Tag;

/**
 * A plugin's change to the HTML tag of a cell of a web page, after the cell's tooltip is set.
 */
public interface CellTagTransformer {

    /**
     * @param calculator the calculator of the cell, may be null
     * @param tag        the cell's tag
     * @param tooltip    the cell's tooltip text
     * @param cellValue  the cell's value
     * @return the tag to write, the given one or a new one
     */
    Tag process(Calculator calculator, Tag tag, String tooltip, Object cellValue);
}
