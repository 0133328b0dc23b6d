package com.fr.report.xml;

import com.fr.script.Calculator;

/**
 * A cell value that works out its result itself when its cell is calculated.
 */
public interface Calculable {

    /**
     * @return the value the cell shows
     */
    Object result(Calculator calculator);
}
