package com.fr.chart.chartdata;

import com.fr.base.chart.cross.FormulaProcessor;
import com.fr.stable.xml.XMLPrintWriter;

/**
 * TODO-DOC
 */
public class SeriesDefinition extends BaseSeriesDefinition {

    private String seriesName;
    private String value;

    public void dealFormula(FormulaProcessor formulaProcessor) {
        // H3-PLACEHOLDER
    }

    public void setSeriesName(String s) {
        this.seriesName = s;
    }

    public void setValue(String s) {
        this.value = s;
    }

    public Object writeXML(XMLPrintWriter xMLPrintWriter) {
        // H3-PLACEHOLDER
        return null;
    }
}
