package com.fr.base;

import com.fr.data.api.DataModelAssist;
import com.fr.data.impl.DBTableData;
import com.fr.general.data.DataModel;
import com.fr.script.Calculator;
import com.fr.stable.script.CalculatorKey;

import java.util.Map;

/**
 * The data models of one report execution, made once per table data name and shared by the
 * cells, and the executor working on the current thread.
 */
public class SynchronizedLiveDataModelUtils {

    /**
     * Calculator attribute: the map of table data name to its data model in this execution.
     */
    public static final CalculatorKey CUR_LIVE_RS = CalculatorKey.createKey("CUR_LIVE_RS");

    private static final ThreadLocal<Object> CURRENT = new ThreadLocal<Object>();

    private SynchronizedLiveDataModelUtils() {
    }

    /**
     * Marks the executor working on this thread; null clears it.
     */
    public static void put(Object executor) {
        if (executor == null) {
            CURRENT.remove();
        } else {
            CURRENT.set(executor);
        }
    }

    /**
     * The data model of the table data of that name: the one made earlier in this execution
     * (kept in the map), else made now with the calculator and kept. Null when the name is
     * unknown.
     */
    public static DataModel getLiveDataModel(Map liveDataModelMap, Calculator calculator, String tableDataName) {
        synchronized (liveDataModelMap) {
            Object model = liveDataModelMap.get(tableDataName);
            if (model instanceof DataModel) {
                return (DataModel) model;
            }
            DataModel created = DataModelAssist.executeLiveDataModel(calculator, tableDataName);
            if (created != null) {
                liveDataModelMap.put(tableDataName, created);
            }
            return created;
        }
    }

    /**
     * The data model of a database table data with its default parameter values.
     */
    public static DataModel createDefaultDBDataModel(DBTableData tableData, String name) {
        return tableData.createDataModel(Calculator.createCalculator());
    }
}
