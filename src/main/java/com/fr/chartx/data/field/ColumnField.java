package com.fr.chartx.data.field;

import com.fr.general.ComparatorUtils;
import com.fr.stable.xml.XMLPrintWriter;
import com.fr.stable.xml.XMLable;
import com.fr.stable.xml.XMLableReader;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

/**
 * A column of a data set that a chart uses, by its name. When the data is read the field keeps
 * the column's values and their shown forms; the field's id names it in the chart's config.
 */
public class ColumnField implements XMLable {

    public static final String XML_TAG = "ColumnField";

    private String fieldName;
    private String uuid = UUID.randomUUID().toString();
    private DataFilterProperties filterProperties;
    private transient List<Object> values = new ArrayList<Object>();
    private transient List<Object> presentValues = new ArrayList<Object>();

    public ColumnField() {
    }

    public ColumnField(String fieldName) {
        this.fieldName = fieldName;
    }

    public String getFieldName() {
        return fieldName;
    }

    /**
     * @return the id of the field
     */
    public String uuid() {
        return uuid;
    }

    public void setFilterProperties(DataFilterProperties filterProperties) {
        this.filterProperties = filterProperties;
    }

    /**
     * @return the values read into the field, in row order
     */
    public List<Object> getValues() {
        return values;
    }

    /**
     * @return the shown forms of the values, in row order
     */
    public List<Object> getPresentValues() {
        return presentValues;
    }

    @Override
    public void readXML(XMLableReader reader) {
        if (XML_TAG.equals(reader.getTagName())) {
            fieldName = reader.getAttrAsString("fieldName", null);
            uuid = reader.getAttrAsString("uuid", uuid);
        } else if (reader.isChildNode() && DataFilterProperties.XML_TAG.equals(reader.getTagName())) {
            filterProperties = (DataFilterProperties) reader.readXMLObject(new DataFilterProperties());
        }
    }

    @Override
    public void writeXML(XMLPrintWriter writer) {
        writer.startTAG(XML_TAG);
        if (fieldName != null) {
            writer.attr("fieldName", fieldName);
        }
        writer.attr("uuid", uuid);
        if (filterProperties != null) {
            filterProperties.writeXML(writer);
        }
        writer.end();
    }

    @Override
    public boolean equals(Object obj) {
        return obj instanceof ColumnField && ComparatorUtils.equals(fieldName, ((ColumnField) obj).fieldName);
    }

    @Override
    public int hashCode() {
        return fieldName == null ? 0 : fieldName.hashCode();
    }

    @Override
    public ColumnField clone() throws CloneNotSupportedException {
        ColumnField cloned = (ColumnField) super.clone();
        cloned.values = new ArrayList<Object>();
        cloned.presentValues = new ArrayList<Object>();
        return cloned;
    }
}
