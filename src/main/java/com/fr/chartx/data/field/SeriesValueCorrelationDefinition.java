package com.fr.chartx.data.field;

import com.fr.stable.xml.XMLable;
import com.fr.base.chart.cross.FormulaProcessor;
import com.fr.script.Calculator;
import com.fr.stable.xml.XMLPrintWriter;
import java.util.List;
import com.fr.stable.xml.XMLableReader;

/**
 * TODO-DOC
 */
public class SeriesValueCorrelationDefinition implements XMLable {

    public void addAllFields(List<ColumnField> list) {
        // H3-PLACEHOLDER
    }

    public void addKeyFields(List<ColumnField> list) {
        // H3-PLACEHOLDER
    }

    public void addResultAllFields(List<ColumnField> list) {
        // H3-PLACEHOLDER
    }

    public void addResultKeyFields(List<ColumnField> list) {
        // H3-PLACEHOLDER
    }

    public void dealFormula(FormulaProcessor formulaProcessor) {
        // H3-PLACEHOLDER
    }

    public Object getResultSeriesValue() {
        // H3-PLACEHOLDER
        return null;
    }

    public void normalizeFields(List<ColumnField> list, Calculator calculator) {
        // H3-PLACEHOLDER
    }

    public void writeXML(XMLPrintWriter xMLPrintWriter) {
        // H3-PLACEHOLDER
    }

    @Override
    public Object clone() throws CloneNotSupportedException {
        return super.clone();
    }

    @Override
    public void readXML(XMLableReader reader) {
        // H3-XML
    }
}
