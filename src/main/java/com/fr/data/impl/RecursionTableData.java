/*
 * Turns a named table data into a tree data set by finding the columns that hold each row's mark
 * and its parent mark, then wrapping the original rows in a RecursionDataModel. readXML fills the
 * five fields from the RecursionAttr tag, and writeXML writes them back. createDataModel resolves
 * both columns on every call: a column name is looked up first, and the stored index is the
 * fallback. Parameters come from the original table data by name, so this data set asks for the
 * same ones.
 */
package com.fr.data.impl;

import com.fr.base.TableData;
import com.fr.general.ComparatorUtils;
import com.fr.general.data.DataModel;
import com.fr.general.data.TableDataException;
import com.fr.log.FineLoggerFactory;
import com.fr.script.Calculator;
import com.fr.stable.ParameterProvider;
import com.fr.stable.StringUtils;
import com.fr.stable.xml.XMLPrintWriter;
import com.fr.stable.xml.XMLableReader;

/**
 * A tree data set: the rows of another table data (named, found in the calculator's table data
 * source) made into a tree by a mark column and a parent-mark column, each given by name or by
 * its column number counted from 0.
 */
public class RecursionTableData implements TableData {

    /**
     * The name is looked up through NameTableData against the calculator; it is null when the tag
     * lacks the "original" attribute.
     */
    private String originalTableDataName;

    private String markFieldName;

    private int markFieldIndex;

    private String parentmarkFieldName;

    /**
     * Kept as text, not as an int, and parsed by resolve. A blank or non-numeric value gives -1,
     * which RecursionDataModel reads as no parent value for any row.
     */
    private String parentmarkFields;

    public RecursionTableData() {
    }

    public String getMarkFieldName() {
        return markFieldName;
    }

    public int getMarkFieldIndex() {
        return markFieldIndex;
    }

    public String getParentmarkFieldName() {
        return parentmarkFieldName;
    }

    /**
     * The parent-mark column's index as text.
     */
    public String getParentmarkFields() {
        return parentmarkFields;
    }

    /**
     * The original data as a tree (RecursionDataModel); empty when the original is unknown or
     * its columns can't be read (the error is logged).
     */
    @Override
    public DataModel createDataModel(Calculator calculator) {
        DataModel original = new NameTableData(originalTableDataName).createDataModel(calculator);
        try {
            // The int index is turned into text so that both columns go through resolve. Example:
            // markName "id" on columns [name, id] gives 1, whatever markIndex holds.
            int mark = resolve(original, markFieldName, String.valueOf(markFieldIndex));
            int parent = resolve(original, parentmarkFieldName, parentmarkFields);
            return new RecursionDataModel(original, mark, parent);
        } catch (TableDataException e) {
            // A column lookup that fails is logged, and the caller gets a tree over an empty model
            // instead of an exception.
            FineLoggerFactory.getLogger().error(e.getMessage(), e);
            return new RecursionDataModel(DataModel.EMPTY_DATAMODEL, 0, 0);
        }
    }

    /**
     * The first column whose name equals the given name exactly wins. Otherwise the trimmed index
     * text is parsed: " 2 " gives 2, while null, "" and "x" all give -1, because parseInt throws
     * on them. The result is not checked against the column count.
     */
    private static int resolve(DataModel model, String name, String index) throws TableDataException {
        if (StringUtils.isNotEmpty(name)) {
            for (int i = 0, n = model.getColumnCount(); i < n; i++) {
                if (ComparatorUtils.equals(model.getColumnName(i), name)) {
                    return i;
                }
            }
        }
        try {
            return Integer.parseInt(index == null ? "" : index.trim());
        } catch (NumberFormatException e) {
            return -1;
        }
    }

    @Override
    public ParameterProvider[] getParameters(Calculator calculator) {
        return new NameTableData(originalTableDataName).getParameters(calculator);
    }

    @Override
    public void readXML(XMLableReader reader) {
        // Only a child RecursionAttr tag is read, and other tags leave the fields as they are. A
        // missing markIndex reads as 0.
        if (reader.isChildNode() && "RecursionAttr".equals(reader.getTagName())) {
            originalTableDataName = reader.getAttrAsString("original", null);
            markFieldName = reader.getAttrAsString("markName", null);
            markFieldIndex = reader.getAttrAsInt("markIndex", 0);
            parentmarkFieldName = reader.getAttrAsString("parentName", null);
            parentmarkFields = reader.getAttrAsString("parentIndex", null);
        }
    }

    @Override
    public void writeXML(XMLPrintWriter writer) {
        // markIndex is always written. The other attributes are written only when they are
        // non-null, so reading them back gives null again.
        writer.startTAG("RecursionAttr").attr("markIndex", markFieldIndex);
        if (originalTableDataName != null) {
            writer.attr("original", originalTableDataName);
        }
        if (markFieldName != null) {
            writer.attr("markName", markFieldName);
        }
        if (parentmarkFieldName != null) {
            writer.attr("parentName", parentmarkFieldName);
        }
        if (parentmarkFields != null) {
            writer.attr("parentIndex", parentmarkFields);
        }
        writer.end();
    }

    @Override
    public Object clone() throws CloneNotSupportedException {
        // Every field is a String or an int, so the copy shares nothing that can change.
        return super.clone();
    }
}
