package com.fr.base.chart.chartdata;

import com.fr.stable.xml.XMLable;
import com.fr.base.chart.chartdata.model.DataProcessor;
import com.fr.script.Calculator;

/**
 * TODO-DOC
 */
public interface BaseTableDefinition extends XMLable {

    Object calcu4ChartData(Calculator calculator, DataProcessor dataProcessor);

    Object renameTableData(String s, String s2);
}
