package com.fr.base.chart.chartdata;

import com.fr.base.chart.chartdata.model.DataProcessor;
import com.fr.script.Calculator;
import com.fr.stable.xml.XMLable;

/**
 * Chart data taken from a data set.
 */
public interface BaseTableDefinition extends XMLable {

    /**
     * Reads the data set and turns its rows into chart data with the processor.
     */
    ChartData calcu4ChartData(Calculator calculator, DataProcessor processor);

    /**
     * Follows a renamed data set.
     */
    void renameTableData(String oldName, String newName);
}
