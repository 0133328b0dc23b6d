package com.fr.base.chart.chartdata.model;

import com.fr.base.chart.chartdata.ChartData;
import com.fr.data.util.function.DataFunction;
import com.fr.general.data.DataModel;
import com.fr.stable.xml.XMLPrintWriter;
import com.fr.stable.xml.XMLable;
import com.fr.stable.xml.XMLableReader;

/**
 * How the rows of a data set become chart data. Its mark tells the browser how to draw the data:
 * 0 as usual, 1 in large data mode.
 */
public abstract class DataProcessor implements XMLable {

    public static final String XML_TAG = "DataProcessor";

    private int mark = 0;

    public int getMark() {
        return mark;
    }

    /**
     * Makes chart data of the rows: categories from the category column, series from the series
     * column, and values from the value column, summed up by the function.
     */
    public abstract ChartData createChartData(DataModel dataModel, String categoryColumn, String seriesColumn,
                                              String valueColumn, DataFunction function);

    @Override
    public void readXML(XMLableReader reader) {
        if (XML_TAG.equals(reader.getTagName())) {
            mark = reader.getAttrAsInt("mark", 0);
        }
    }

    @Override
    public void writeXML(XMLPrintWriter writer) {
        writer.startTAG(XML_TAG).attr("mark", mark).end();
    }

    @Override
    public boolean equals(Object obj) {
        return obj != null && obj.getClass() == getClass() && mark == ((DataProcessor) obj).mark;
    }

    @Override
    public int hashCode() {
        return mark;
    }

    @Override
    public Object clone() throws CloneNotSupportedException {
        return super.clone();
    }
}
