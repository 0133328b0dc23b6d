/*
 * Keeps a list of series/value field pairs and, once data has been read, flattens them into one
 * series column and one value column held in resultSeriesValue. Callers collect fields through the
 * four add methods: addKeyFields and addAllFields give the fields of the pairs to read, while
 * addResultKeyFields and addResultAllFields give the flattened fields, which hold data only after
 * normalizeFields has run. The pairs are stored in XML as SeriesValue elements, each holding two
 * ColumnField elements, series first and then value.
 */
package com.fr.chartx.data.field;

import com.fr.base.chart.cross.FormulaProcessor;
import com.fr.general.ComparatorUtils;
import com.fr.script.Calculator;
import com.fr.stable.xml.XMLPrintWriter;
import com.fr.stable.xml.XMLReadable;
import com.fr.stable.xml.XMLable;
import com.fr.stable.xml.XMLableReader;

import java.util.ArrayList;
import java.util.List;

/**
 * Series and value fields that belong together: several pairs of a series field and a value
 * field. Normalized, they become one series field and one value field, each row of each pair
 * one result row.
 */
public class SeriesValueCorrelationDefinition implements XMLable {

    public static final String XML_TAG = "SeriesValueCorrelationDefinition";

    private List<SeriesValue> seriesValueList = new ArrayList<SeriesValue>();
    /**
     * Until normalizeFields runs, the result pair holds empty fields named series and value, so
     * result callers see no rows rather than null.
     */
    private transient SeriesValue resultSeriesValue = new SeriesValue(new ColumnField("series"), new ColumnField("value"));

    public void addSeriesValue(SeriesValue seriesValue) {
        seriesValueList.add(seriesValue);
    }

    /**
     * @return the series and value fields of the result rows
     */
    public SeriesValue getResultSeriesValue() {
        return resultSeriesValue;
    }

    public void addKeyFields(List<ColumnField> fields) {
        for (SeriesValue seriesValue : seriesValueList) {
            fields.add(seriesValue.getSeries());
        }
    }

    public void addAllFields(List<ColumnField> fields) {
        for (SeriesValue seriesValue : seriesValueList) {
            fields.add(seriesValue.getSeries());
            fields.add(seriesValue.getValue());
        }
    }

    public void addResultKeyFields(List<ColumnField> fields) {
        fields.add(resultSeriesValue.getSeries());
    }

    public void addResultAllFields(List<ColumnField> fields) {
        fields.add(resultSeriesValue.getSeries());
        fields.add(resultSeriesValue.getValue());
    }

    /**
     * Joins the pairs into the result fields, pair after pair; the other key fields get their
     * rows repeated once per pair so all result columns stay the same length.
     */
    public void normalizeFields(List<ColumnField> otherKeyFields, Calculator calculator) {
        ColumnField series = new ColumnField("series");
        ColumnField value = new ColumnField("value");
        // Copies of the other key fields' values and shown forms are taken before those fields are
        // cleared, because the loop below refills the fields from the copies.
        List<List<Object>> keyValues = new ArrayList<List<Object>>();
        List<List<Object>> keyPresentValues = new ArrayList<List<Object>>();
        for (ColumnField field : otherKeyFields) {
            keyValues.add(new ArrayList<Object>(field.getValues()));
            field.getValues().clear();
            keyPresentValues.add(new ArrayList<Object>(field.getPresentValues()));
            field.getPresentValues().clear();
        }
        // Example: two pairs of 3 rows each and one other key field with rows a, b, c give series
        // and value columns of 6 rows each, and the key field becomes a, b, c, a, b, c.
        for (SeriesValue pair : seriesValueList) {
            series.getValues().addAll(pair.getSeries().getValues());
            series.getPresentValues().addAll(pair.getSeries().getPresentValues());
            // Only the values are copied into the value field; its shown forms stay empty.
            value.getValues().addAll(pair.getValue().getValues());
            for (int i = 0; i < otherKeyFields.size(); i++) {
                otherKeyFields.get(i).getValues().addAll(keyValues.get(i));
                otherKeyFields.get(i).getPresentValues().addAll(keyPresentValues.get(i));
            }
        }
        // The result is replaced rather than filled in place, so field lists built earlier by the
        // addResult methods still hold the old fields.
        resultSeriesValue = new SeriesValue(series, value);
    }

    /**
     * The fields hold no formulas.
     */
    public void dealFormula(FormulaProcessor processor) {
    }

    @Override
    public void readXML(XMLableReader reader) {
        if (reader.isChildNode() && "SeriesValue".equals(reader.getTagName())) {
            // The anonymous reader runs once per child element of SeriesValue; the first
            // ColumnField becomes the series and every later one is assigned to the value, so a
            // third would overwrite the second.
            final SeriesValue pair = new SeriesValue(new ColumnField(), new ColumnField());
            reader.readXMLObject(new XMLReadable() {
                private int count = 0;

                public void readXML(XMLableReader reader) {
                    if (reader.isChildNode() && ColumnField.XML_TAG.equals(reader.getTagName())) {
                        ColumnField field = (ColumnField) reader.readXMLObject(new ColumnField());
                        if (count++ == 0) {
                            pair.series = field;
                        } else {
                            pair.value = field;
                        }
                    }
                }
            });
            // Pairs read are appended to the existing list, so reading into a filled object adds
            // to its pairs.
            seriesValueList.add(pair);
        }
    }

    @Override
    public void writeXML(XMLPrintWriter writer) {
        writer.startTAG(XML_TAG);
        for (SeriesValue pair : seriesValueList) {
            writer.startTAG("SeriesValue");
            pair.getSeries().writeXML(writer);
            pair.getValue().writeXML(writer);
            writer.end();
        }
        writer.end();
    }

    @Override
    public boolean equals(Object obj) {
        return obj instanceof SeriesValueCorrelationDefinition
                && ComparatorUtils.equals(seriesValueList, ((SeriesValueCorrelationDefinition) obj).seriesValueList);
    }

    @Override
    public int hashCode() {
        // Hashing on the number of pairs keeps equal definitions, which have equal lists, on the
        // same hash.
        return seriesValueList.size();
    }

    @Override
    public SeriesValueCorrelationDefinition clone() throws CloneNotSupportedException {
        SeriesValueCorrelationDefinition cloned = (SeriesValueCorrelationDefinition) super.clone();
        // The pair list is rebuilt with cloned fields, which come back with empty value lists;
        // resultSeriesValue is still shared with the original.
        cloned.seriesValueList = new ArrayList<SeriesValue>();
        for (SeriesValue pair : seriesValueList) {
            cloned.seriesValueList.add(new SeriesValue(pair.getSeries().clone(), pair.getValue().clone()));
        }
        return cloned;
    }

    /**
     * A series field and its value field.
     */
    public static class SeriesValue {
        private ColumnField series;
        private ColumnField value;

        public SeriesValue(ColumnField series, ColumnField value) {
            this.series = series;
            this.value = value;
        }

        public ColumnField getSeries() {
            return series;
        }

        public ColumnField getValue() {
            return value;
        }

        @Override
        public boolean equals(Object obj) {
            return obj instanceof SeriesValue && ComparatorUtils.equals(series, ((SeriesValue) obj).series)
                    && ComparatorUtils.equals(value, ((SeriesValue) obj).value);
        }

        @Override
        public int hashCode() {
            return series == null ? 0 : series.hashCode();
        }
    }
}
