package com.fr.data.api;

import com.fr.base.TableData;
import com.fr.data.TableDataSource;
import com.fr.general.data.DataModel;
import com.fr.script.Calculator;

/**
 * Makes the data models of named table data.
 */
public class DataModelAssist {

    private DataModelAssist() {
    }

    /**
     * The data model of the table data of that name in the calculator's table data source
     * (TableDataSource.KEY), made with the calculator. Null when the name is unknown.
     */
    public static DataModel executeLiveDataModel(Calculator calculator, String tableDataName) {
        if (calculator == null || tableDataName == null) {
            return null;
        }
        TableDataSource source = (TableDataSource) calculator.getAttribute(TableDataSource.KEY);
        TableData tableData = source == null ? null : source.getTableData(tableDataName);
        if (tableData == null) {
            return null;
        }
        return tableData.createDataModel(calculator);
    }
}
