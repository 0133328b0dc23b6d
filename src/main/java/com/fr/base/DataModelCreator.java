package com.fr.base;

import com.fr.data.impl.DBTableData;
import com.fr.general.data.DataModel;
import com.fr.script.Calculator;

/**
 * Makes the data models of database table data for an execution.
 */
public interface DataModelCreator {

    DataModel createDBDataModel(DBTableData tableData, String name);

    /**
     * The calculator of the execution, or null.
     */
    Calculator getCurrentCalculator();
}
