/*
 * Keeps a list of bubble-chart column definitions, each holding a series name, X, Y and size
 * field, plus filter properties that are applied to the series field. keyFields and allFields hand
 * the superclass either every list entry's fields or the single merged resultBubbleColumnField.
 * Which set is used depends on the transient normalized flag. normalizeFields builds the merged
 * fields by concatenating the values of all entries in list order and then sets the flag.
 * getConditionResult reads rows from the merged fields by uuid, so it expects normalization to
 * have run. XML output wraps the superclass data, the bubble list and the filter properties in one
 * "fields" element.
 */
package com.fr.chartx.data.field.diff;

import com.fr.chartx.data.field.AbstractColumnFieldCollection;
import com.fr.chartx.data.field.ColumnField;
import com.fr.chartx.data.field.DataFilterProperties;
import com.fr.general.ComparatorUtils;
import com.fr.plugin.chart.type.ConditionKeyType;
import com.fr.script.Calculator;
import com.fr.stable.xml.XMLPrintWriter;
import com.fr.stable.xml.XMLReadable;
import com.fr.stable.xml.XMLableReader;

import java.util.ArrayList;
import java.util.List;

public class BubbleColumnFieldCollection extends AbstractColumnFieldCollectionWithSeries {
    private static final String XML_TAG = "bubbleColumnFieldCollection";
    /**
     * Order matters: normalizeFields concatenates the entries' values in this order, so row
     * numbers in the merged fields follow it.
     */
    private List<BubbleColumnField> list = new ArrayList<BubbleColumnField>();
    /**
     * Its four ColumnFields are replaced with new instances on every normalizeFields call that
     * sees a non-empty list.
     */
    private BubbleColumnField resultBubbleColumnField = new BubbleColumnField();
    private DataFilterProperties filterProperties = new DataFilterProperties();
    /**
     * Transient, so it is not kept across serialization. It picks whether keyFields and allFields
     * report the merged result fields or the raw per-entry fields.
     */
    private transient boolean normalized = false;

    public List<BubbleColumnField> getList() {
        return list;
    }

    public void setList(List<BubbleColumnField> list) {
        this.list = list;
    }

    public BubbleColumnField getResultBubbleColumnField() {
        return resultBubbleColumnField;
    }

    public DataFilterProperties getFilterProperties() {
        return filterProperties;
    }

    public void setFilterProperties(DataFilterProperties filterProperties) {
        this.filterProperties = filterProperties;
    }

    public BubbleColumnField getBubbleColumnField(int index) {
        return list.get(index);
    }

    public void add(BubbleColumnField bubbleColumnField) {
        list.add(bubbleColumnField);
    }

    @Override
    public Object getConditionResult(int rowNum, ConditionKeyType type) {
        // Every case except the default reads from the merged result fields by uuid. VALUE maps to
        // the bubble size column, and SERIES_INDEX turns the row's series name into an index
        // through getSeriesIndex.
        switch (type) {
            case SERIES_NAME:
                return getResultData(getResultSeriesColumnField().uuid(), rowNum);
            case VALUE:
                return getResultData(getResultBubbleColumnField().getSizeField().uuid(), rowNum);
            case SERIES_INDEX:
                Object seriesName = getResultData(getResultSeriesColumnField().uuid(), rowNum);
                return getSeriesIndex(seriesName);
            case X:
                return getResultData(getResultBubbleColumnField().getXField().uuid(), rowNum);
            case Y:
                return getResultData(getResultBubbleColumnField().getYField().uuid(), rowNum);
            default:
                return super.getConditionResult(rowNum, type);
        }
    }

    /**
     * clone
     *
     * @return field collection
     * @throws CloneNotSupportedException
     */
    public AbstractColumnFieldCollection clone() throws CloneNotSupportedException {
        // The bubble list and the filter properties are copied here, so edits to the clone don't
        // reach this instance. resultBubbleColumnField is copied as well.
        BubbleColumnFieldCollection bubbleColumnFieldCollection = (BubbleColumnFieldCollection) super.clone();
        bubbleColumnFieldCollection.resultBubbleColumnField = resultBubbleColumnField.clone();
        List<BubbleColumnField> copy = new ArrayList<BubbleColumnField>();
        for (BubbleColumnField field : getList()) {
            copy.add(field.clone());
        }
        bubbleColumnFieldCollection.setList(copy);
        bubbleColumnFieldCollection.setFilterProperties(getFilterProperties().clone());
        return bubbleColumnFieldCollection;
    }

    /**
     * The state compared by super, the bubble list and the filter properties count.
     */
    public boolean equals(Object obj) {
        // The superclass comparison runs before the type check, so the superclass must already
        // reject unrelated objects or accept them safely.
        if (!super.equals(obj)) {
            return false;
        }
        if (!(obj instanceof BubbleColumnFieldCollection)) {
            return false;
        }
        if (!ComparatorUtils.equals(((BubbleColumnFieldCollection) obj).getList(), this.getList())) {
            return false;
        }
        if (!((BubbleColumnFieldCollection) obj).getFilterProperties().equals(this.getFilterProperties())) {
            return false;
        }
        return true;
    }

    /**
     * write xml
     *
     * @param writer xml writer
     */
    public void writeXML(XMLPrintWriter writer) {
        // Element order is the superclass XML, then a bubbleColumnFieldCollection element only
        // when the list is non-empty, then the filter properties. readXML matches the child tag
        // names.
        writer.startTAG("fields");
        super.writeXML(writer);

        if (list != null && list.size() > 0) {
            writer.startTAG(XML_TAG);
            for (BubbleColumnField bubbleColumnField : list) {
                bubbleColumnField.writeXML(writer);
            }
            writer.end();
        }
        if (filterProperties != null) {
            filterProperties.writeXML(writer);
        }
        writer.end();
    }

    /**
     * read xml
     *
     * @param reader xml reader
     */
    public void readXML(XMLableReader reader) {
        // This is called once per child node. The superclass sees every node first, then this
        // method handles the bubble list element and the DataFilterProperties element.
        super.readXML(reader);
        if (reader.isChildNode()) {
            String name = reader.getTagName();
            if (XML_TAG.equals(name)) {
                reader.readXMLObject(new XMLReadable() {
                    @Override
                    public void readXML(XMLableReader reader) {
                        if (reader.isChildNode() && "BubbleColumnField".equals(reader.getTagName())) {
                            // Entries are appended through add, so reading into an instance whose
                            // list already has entries keeps the old ones too.
                            add((BubbleColumnField) reader.readXMLObject(new BubbleColumnField()));
                        }
                    }
                });
            } else if ("DataFilterProperties".equals(name)) {
                setFilterProperties((DataFilterProperties) reader.readXMLObject(new DataFilterProperties()));
            }
        }
    }

    @Override
    protected List<ColumnField> keyFields() {
        // Key fields leave out the size column, which only allFields reports. Before
        // normalization, each entry contributes three fields in the order series, X, Y.
        List<ColumnField> fields = super.keyFields();
        if (normalized) {
            fields.add(getResultBubbleColumnField().getSeriesName());
            fields.add(getResultBubbleColumnField().getXField());
            fields.add(getResultBubbleColumnField().getYField());
        } else if (list != null) {
            for (BubbleColumnField bubbleColumnField : list) {
                // This gives each raw series field the same shared filter properties that
                // normalizeFields gives the merged series field.
                bubbleColumnField.getSeriesName().setFilterProperties(filterProperties);
                fields.add(bubbleColumnField.getSeriesName());
                fields.add(bubbleColumnField.getXField());
                fields.add(bubbleColumnField.getYField());
            }
        }
        return fields;
    }

    @Override
    protected List<ColumnField> allFields() {
        List<ColumnField> fields = super.allFields();
        if (normalized) {
            fields.add(getResultBubbleColumnField().getSeriesName());
            fields.add(getResultBubbleColumnField().getXField());
            fields.add(getResultBubbleColumnField().getYField());
            fields.add(getResultBubbleColumnField().getSizeField());
        } else if (list != null) {
            for (BubbleColumnField bubbleColumnField : list) {
                fields.add(bubbleColumnField.getSeriesName());
                fields.add(bubbleColumnField.getXField());
                fields.add(bubbleColumnField.getYField());
                fields.add(bubbleColumnField.getSizeField());
            }
        }
        return fields;
    }

    @Override
    public void normalizeFields(Calculator calculator) {
        // With an empty list nothing is merged and normalized stays false, so keyFields and
        // allFields keep walking the empty list.
        if (list.isEmpty() == true) {
            return;
        }
        // New fields are created on each call, so repeated normalization does not append onto
        // values merged earlier.
        ColumnField seriesField = new ColumnField("series");
        seriesField.setFilterProperties(filterProperties);
        ColumnField xField = new ColumnField("xField");
        ColumnField yField = new ColumnField("yField");
        ColumnField valueField = new ColumnField("value");
        resultBubbleColumnField.setSeriesName(seriesField);
        resultBubbleColumnField.setXField(xField);
        resultBubbleColumnField.setYField(yField);
        resultBubbleColumnField.setSizeField(valueField);

        for (BubbleColumnField bubbleColumnField : list) {
            // For example, two entries with series values [A, B] and [C] merge to [A, B, C]. X, Y
            // and size are merged the same way, so row i refers to one bubble only if each entry's
            // four value lists have the same length. Only raw values are merged for the size
            // field; its present values stay empty.
            seriesField.getValues().addAll(bubbleColumnField.getSeriesName().getValues());
            seriesField.getPresentValues().addAll(bubbleColumnField.getSeriesName().getPresentValues());

            xField.getValues().addAll(bubbleColumnField.getXField().getValues());
            xField.getPresentValues().addAll(bubbleColumnField.getXField().getPresentValues());

            yField.getValues().addAll(bubbleColumnField.getYField().getValues());
            yField.getPresentValues().addAll(bubbleColumnField.getYField().getPresentValues());

            valueField.getValues().addAll(bubbleColumnField.getSizeField().getValues());
        }

        normalized = true;
    }

    @Override
    protected ColumnField getResultSeriesColumnField() {
        // The superclass and getConditionResult use this merged series field to resolve series
        // names and indexes.
        return getResultBubbleColumnField().getSeriesName();
    }
}
