/*
 * Describes chart data drawn from one data set by naming a category column, a series column, a
 * value column and a function that merges values sharing a category and series. createChartData
 * passes these to a DataProcessor, which builds the chart data. The names and the function class
 * are written to and read from XML; the function is stored as its class name only and rebuilt by
 * reflection through its no-argument constructor. equals compares the function by class, and clone
 * gives the copy its own function object.
 */
package com.fr.chart.chartdata;

import com.fr.base.chart.chartdata.ChartData;
import com.fr.base.chart.chartdata.model.DataProcessor;
import com.fr.data.util.function.DataFunction;
import com.fr.data.util.function.NoneFunction;
import com.fr.general.ComparatorUtils;
import com.fr.general.data.DataModel;
import com.fr.log.FineLoggerFactory;
import com.fr.stable.StableUtils;
import com.fr.stable.xml.XMLPrintWriter;
import com.fr.stable.xml.XMLableReader;

import java.util.Set;

/**
 * Chart data of a data set with one value column: a category column, a series column and a
 * value column; values of the same category and series are summed up by the data function.
 */
public class OneValueCDDefinition extends TableDataDefinition {

    /**
     * Element name that writeXML opens and that readXML matches to read the three column
     * attributes.
     */
    public static final String XML_TAG = "OneValueCDDefinition";

    private String categoryName;
    private String seriesColumnName;
    private String valueColumnName;
    /**
     * Defaults to a NoneFunction, so a definition read from XML without a DataFunction child still
     * has a function.
     */
    private DataFunction dataFunction = new NoneFunction();

    public String getCategoryName() {
        return categoryName;
    }

    public String getSeriesColumnName() {
        return seriesColumnName;
    }

    public String getValueColumnName() {
        return valueColumnName;
    }

    public DataFunction getDataFunction() {
        return dataFunction;
    }

    /**
     * Turns the rows into category × series chart data with the processor.
     */
    @Override
    public ChartData createChartData(DataModel dataModel, DataProcessor processor) {
        return processor.createChartData(dataModel, categoryName, seriesColumnName, valueColumnName, dataFunction);
    }

    @Override
    protected Set<String> getDataFields() {
        // Adds the three column names to the set built by the parent, so the caller sees every
        // column this definition reads.
        Set<String> fields = super.getDataFields();
        fields.add(categoryName);
        fields.add(seriesColumnName);
        fields.add(valueColumnName);
        return fields;
    }

    @Override
    public void readXML(XMLableReader reader) {
        // The parent reads first so that its own child elements are handled before this class
        // looks at the tag.
        super.readXML(reader);
        String tagName = reader.getTagName();
        // A missing attribute reads as null, leaving that column unset.
        if (XML_TAG.equals(tagName)) {
            categoryName = reader.getAttrAsString("category", null);
            seriesColumnName = reader.getAttrAsString("series", null);
            valueColumnName = reader.getAttrAsString("value", null);
        } else if (reader.isChildNode() && "DataFunction".equals(tagName)) {
            // a data function keeps no settings: the element only names its class
            String className = reader.getAttrAsString("class", null);
            if (className != null) {
                try {
                    // Needs a no-argument constructor; an instance that is not a DataFunction is
                    // ignored and the current function stays.
                    Object function = StableUtils.classForName(className).getDeclaredConstructor().newInstance();
                    if (function instanceof DataFunction) {
                        dataFunction = (DataFunction) function;
                    }
                } catch (ReflectiveOperationException e) {
                    // Any reflection failure is logged and the current function is kept.
                    FineLoggerFactory.getLogger().error(e.getMessage(), e);
                }
            }
        }
    }

    @Override
    public void writeXML(XMLPrintWriter writer) {
        writer.startTAG(XML_TAG);
        if (categoryName != null) {
            writer.attr("category", categoryName);
        }
        if (seriesColumnName != null) {
            writer.attr("series", seriesColumnName);
        }
        if (valueColumnName != null) {
            writer.attr("value", valueColumnName);
        }
        // Only the class is written; reading it back creates a fresh instance with default
        // settings.
        if (dataFunction != null) {
            writer.startTAG("DataFunction").classAttr(dataFunction.getClass()).end();
        }
        // Parent content is written inside this element, which is how readXML meets the parent's
        // children while reading this tag.
        super.writeXML(writer);
        writer.end();
    }

    @Override
    public boolean equals(Object obj) {
        // Functions match when they are of the same class, in line with the class-only XML form.
        return obj instanceof OneValueCDDefinition && super.equals(obj)
                && ComparatorUtils.equals(categoryName, ((OneValueCDDefinition) obj).categoryName)
                && ComparatorUtils.equals(seriesColumnName, ((OneValueCDDefinition) obj).seriesColumnName)
                && ComparatorUtils.equals(valueColumnName, ((OneValueCDDefinition) obj).valueColumnName)
                && ComparatorUtils.equals(functionClass(dataFunction), functionClass(((OneValueCDDefinition) obj).dataFunction));
    }

    private static Class<?> functionClass(DataFunction function) {
        return function == null ? null : function.getClass();
    }

    @Override
    public int hashCode() {
        // Definitions that are equal also pass super.equals, so reusing the parent's hash keeps
        // equal objects hashing alike.
        return super.hashCode();
    }

    @Override
    public Object clone() throws CloneNotSupportedException {
        OneValueCDDefinition cloned = (OneValueCDDefinition) super.clone();
        // The function is cloned separately so the copy and the original do not share one function
        // object.
        cloned.dataFunction = (DataFunction) StableUtils.cloneObject(dataFunction);
        return cloned;
    }
}
