/*
 * Groups the four column fields of one bubble series and stores each inside its own wrapper
 * element (seriesName, xField, yField, sizeField) under a BubbleColumnField element. All four
 * start as empty fields, and readXML replaces only those whose wrapper it finds, so a missing
 * wrapper keeps the field present before the read. Equality compares all four fields, which
 * themselves compare only field names.
 */
package com.fr.chartx.data.field.diff;

import com.fr.chartx.data.field.ColumnField;
import com.fr.general.ComparatorUtils;
import com.fr.stable.xml.XMLPrintWriter;
import com.fr.stable.xml.XMLable;
import com.fr.stable.xml.XMLableReader;

/**
 * The fields of one bubble (or scatter) series: series name, x, y and size.
 */
public class BubbleColumnField implements XMLable {

    public static final String XML_TAG = "BubbleColumnField";

    private ColumnField seriesName = new ColumnField();
    private ColumnField xField = new ColumnField();
    private ColumnField yField = new ColumnField();
    private ColumnField sizeField = new ColumnField();

    public ColumnField getSeriesName() {
        return seriesName;
    }

    public void setSeriesName(ColumnField seriesName) {
        this.seriesName = seriesName;
    }

    public ColumnField getXField() {
        return xField;
    }

    public void setXField(ColumnField xField) {
        this.xField = xField;
    }

    public ColumnField getYField() {
        return yField;
    }

    public void setYField(ColumnField yField) {
        this.yField = yField;
    }

    public ColumnField getSizeField() {
        return sizeField;
    }

    public void setSizeField(ColumnField sizeField) {
        this.sizeField = sizeField;
    }

    @Override
    public void readXML(XMLableReader reader) {
        if (reader.isChildNode()) {
            String tagName = reader.getTagName();
            if ("seriesName".equals(tagName)) {
                seriesName = readField(reader);
            } else if ("xField".equals(tagName)) {
                xField = readField(reader);
            } else if ("yField".equals(tagName)) {
                yField = readField(reader);
            } else if ("sizeField".equals(tagName)) {
                sizeField = readField(reader);
            }
        }
    }

    /**
     * A one-slot array lets the anonymous reader hand back the field it reads; when the wrapper
     * has no ColumnField child, an empty field is returned instead of null.
     */
    private static ColumnField readField(XMLableReader reader) {
        final ColumnField[] field = {new ColumnField()};
        reader.readXMLObject(new com.fr.stable.xml.XMLReadable() {
            public void readXML(XMLableReader reader) {
                if (reader.isChildNode() && ColumnField.XML_TAG.equals(reader.getTagName())) {
                    field[0] = (ColumnField) reader.readXMLObject(new ColumnField());
                }
            }
        });
        return field[0];
    }

    /**
     * Wraps the field's own ColumnField element in the named tag that readXML looks for.
     */
    private static void writeField(XMLPrintWriter writer, String tag, ColumnField field) {
        writer.startTAG(tag);
        field.writeXML(writer);
        writer.end();
    }

    @Override
    public void writeXML(XMLPrintWriter writer) {
        writer.startTAG(XML_TAG);
        // The write order does not matter for reading, because readXML picks each field by its
        // wrapper tag.
        writeField(writer, "seriesName", seriesName);
        writeField(writer, "xField", xField);
        writeField(writer, "yField", yField);
        writeField(writer, "sizeField", sizeField);
        writer.end();
    }

    @Override
    public boolean equals(Object obj) {
        return obj instanceof BubbleColumnField
                && ComparatorUtils.equals(seriesName, ((BubbleColumnField) obj).seriesName)
                && ComparatorUtils.equals(xField, ((BubbleColumnField) obj).xField)
                && ComparatorUtils.equals(yField, ((BubbleColumnField) obj).yField)
                && ComparatorUtils.equals(sizeField, ((BubbleColumnField) obj).sizeField);
    }

    @Override
    public int hashCode() {
        // Hashing the series field alone keeps equal objects, whose series fields are equal by
        // name, on the same hash.
        return seriesName.hashCode();
    }

    @Override
    public BubbleColumnField clone() throws CloneNotSupportedException {
        BubbleColumnField cloned = (BubbleColumnField) super.clone();
        // Each field is cloned, so the copy shares none of them, and each cloned field starts with
        // empty value lists.
        cloned.seriesName = seriesName.clone();
        cloned.xField = xField.clone();
        cloned.yField = yField.clone();
        cloned.sizeField = sizeField.clone();
        return cloned;
    }
}
