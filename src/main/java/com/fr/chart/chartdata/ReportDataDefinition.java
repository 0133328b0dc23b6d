package com.fr.chart.chartdata;

import com.fr.base.BaseFormula;
import com.fr.base.Utils;
import com.fr.base.chart.chartdata.BaseReportDefinition;
import com.fr.base.chart.chartdata.ChartData;
import com.fr.base.chart.chartdata.model.DataProcessor;
import com.fr.base.chart.cross.FormulaProcessor;
import com.fr.calculate.SuperExecutor;
import com.fr.calculate.cell.BoxCEProvider;
import com.fr.general.ComparatorUtils;
import com.fr.general.FArray;
import com.fr.general.xml.GeneralXMLTools;
import com.fr.json.JSONException;
import com.fr.json.JSONObject;
import com.fr.log.FineLoggerFactory;
import com.fr.script.Calculator;
import com.fr.stable.StableUtils;
import com.fr.stable.UtilEvalError;
import com.fr.stable.script.CalculatorKey;
import com.fr.stable.xml.XMLPrintWriter;
import com.fr.stable.xml.XMLReadable;
import com.fr.stable.xml.XMLableReader;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Chart data taken from report cells: the category, and in subclasses the series, are formulas
 * (mostly cell references) whose values make the chart data.
 */
public abstract class ReportDataDefinition extends TopDefinition implements BaseReportDefinition {

    private Object categoryName;

    public Object getCategoryName() {
        return categoryName;
    }

    /**
     * Calculates the chart data with the calculator only, outside a cell context.
     */
    public ChartData createChartData(Calculator calculator) {
        return executeData(null, null, calculator, null);
    }

    /**
     * Calculates the chart data in a cell context; the processor is not used by report data.
     */
    public ChartData executeData(SuperExecutor executor, BoxCEProvider cell, Calculator calculator, CalculatorKey key, DataProcessor processor) {
        return executeData(executor, cell, calculator, key);
    }

    /**
     * Calculates the chart data with the calculator of a form.
     */
    public ChartData calculateChartDataWithFormCalculator(Calculator calculator) {
        return createChartData(calculator);
    }

    /**
     * @return the values a definition stands for: a formula's result (an array, or one value),
     * a plain value as it is; empty for null
     */
    public FArray calculateChartDataDefinition(Object definition, Calculator calculator) {
        FArray array = new FArray();
        if (definition == null) {
            return array;
        }
        Object value = definition;
        try {
            if (definition instanceof BaseFormula) {
                value = calculator.eval((BaseFormula) definition);
            } else if (definition instanceof String && ((String) definition).startsWith("=")) {
                value = calculator.eval((String) definition);
            }
        } catch (UtilEvalError e) {
            FineLoggerFactory.getLogger().error(e.getMessage(), e);
            return array;
        }
        if (value instanceof FArray) {
            return (FArray) value;
        }
        array.add(value);
        return array;
    }

    /**
     * Adds the values of the array to the list, in order, and counts how often each value
     * (as text) is met.
     *
     * @return the counts by value text, in the order values are first met
     */
    public Map<String, IntegerWrapper> dealFArrayInList(List list, FArray array, Calculator calculator) {
        Map<String, IntegerWrapper> counts = new LinkedHashMap<String, IntegerWrapper>();
        if (array == null) {
            return counts;
        }
        for (int i = 0; i < array.length(); i++) {
            Object value = array.elementAt(i);
            list.add(value);
            String key = Utils.objectToString(value);
            IntegerWrapper count = counts.get(key);
            if (count == null) {
                counts.put(key, new IntegerWrapper(1));
            } else {
                count.increase();
            }
        }
        return counts;
    }

    @Override
    public JSONObject createDataConfig() throws JSONException {
        return JSONObject.create().put("category", Utils.objectToString(categoryName));
    }

    @Override
    public boolean isSupportAutoRefresh() {
        return false;
    }

    /**
     * Report data is always real data.
     */
    @Override
    public boolean isTestDefinition() {
        return false;
    }

    /**
     * Hands the category formula to the processor.
     */
    public void dealFormula(FormulaProcessor processor) {
        processor.dealWith(categoryName);
    }

    /**
     * Report data reads no data set.
     */
    public void addDataSetNames(Set<String> names) {
    }

    @Override
    public void readXML(XMLableReader reader) {
        super.readXML(reader);
        if (reader.isChildNode() && "Category".equals(reader.getTagName())) {
            reader.readXMLObject(new XMLReadable() {
                public void readXML(XMLableReader reader) {
                    if (reader.isChildNode() && "O".equals(reader.getTagName())) {
                        categoryName = GeneralXMLTools.readObject(reader);
                    }
                }
            });
        }
    }

    @Override
    public void writeXML(XMLPrintWriter writer) {
        if (categoryName != null) {
            writer.startTAG("Category");
            GeneralXMLTools.writeObject(writer, categoryName);
            writer.end();
        }
        super.writeXML(writer);
    }

    @Override
    public boolean equals(Object obj) {
        return obj instanceof ReportDataDefinition && super.equals(obj)
                && ComparatorUtils.equals(categoryName, ((ReportDataDefinition) obj).categoryName);
    }

    @Override
    public int hashCode() {
        return categoryName == null ? 0 : categoryName.hashCode();
    }

    @Override
    public Object clone() throws CloneNotSupportedException {
        ReportDataDefinition cloned = (ReportDataDefinition) super.clone();
        cloned.categoryName = StableUtils.cloneObject(categoryName);
        return cloned;
    }
}
