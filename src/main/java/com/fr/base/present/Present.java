package com.fr.base.present;

import com.fr.base.Style;
import com.fr.script.Calculator;
import com.fr.stable.ColumnRow;
import com.fr.stable.xml.XMLable;

/**
 * How a cell shows its value: turns the value into what is shown (a dictionary's text, a
 * formula's result, ...), and may change the cell's style for it.
 */
public interface Present extends XMLable {

    /**
     * What is shown for the value of the cell at columnRow.
     */
    Object present(Object value, Calculator calculator, ColumnRow columnRow);

    /**
     * Works out, before presenting, what the cell refers to (cells, parameters).
     */
    void analyzeCorrelative(Calculator calculator, Object exTool, ColumnRow columnRow);

    /**
     * The cell's style for the value.
     */
    Style modifyCellStyle(Style style, Object value);

    /**
     * Prepares values before the cells are presented (for example loads a dictionary once).
     */
    void valuePretreatment(Object value, Calculator calculator);
}
