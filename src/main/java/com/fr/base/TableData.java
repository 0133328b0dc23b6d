package com.fr.base;

import com.fr.general.data.DataModel;
import com.fr.script.Calculator;
import com.fr.stable.ParameterProvider;
import com.fr.stable.xml.XMLable;

/**
 * A source of table data (a database query, an embedded table, ...): it makes the data model for
 * a calculator, whose name spaces give the values of its parameters.
 */
public interface TableData extends XMLable {

    /**
     * The data of this table data, its parameters taken from the calculator. Failures to get the
     * data show when the model is read (its methods throw TableDataException).
     */
    DataModel createDataModel(Calculator calculator);

    /**
     * The parameters this table data uses, with their values for the calculator.
     */
    ParameterProvider[] getParameters(Calculator calculator);

    @Override
    Object clone() throws CloneNotSupportedException;
}
