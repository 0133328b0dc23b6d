/*
 * Builds the entries of a dictionary from the rows of a table data: each row becomes an MV of its
 * key-column value and its value-column value. The first entrys call creates the data model and
 * caches the list in entries. Later calls return that same list, whatever calculator they pass,
 * until reset or clone clears it. Columns are resolved against each model: a stored name that
 * matches a column wins, and the stored index is the fallback. writeXML writes the column settings
 * in FormulaDictAttr, then the table data, then the condition; readXML reads each of these back by
 * its tag.
 */
package com.fr.data.impl;

import com.fr.base.TableData;
import com.fr.data.Dictionary;
import com.fr.data.core.DataCoreXmlUtils;
import com.fr.data.core.TableDataXmlUtils;
import com.fr.general.ComparatorUtils;
import com.fr.general.data.Condition;
import com.fr.general.data.DataModel;
import com.fr.general.data.TableDataException;
import com.fr.general.xml.GeneralXMLTools;
import com.fr.script.Calculator;
import com.fr.stable.ParameterProvider;
import com.fr.stable.StringUtils;
import com.fr.stable.script.CalculatorProvider;
import com.fr.stable.xml.XMLPrintWriter;
import com.fr.stable.xml.XMLableReader;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * A dictionary whose entries are the rows of a table data: the key column gives each entry's
 * model, the value column its view. A column is named (used when the data has it) or counted from
 * 0.
 */
public class TableDataDictionary extends Dictionary {

    /**
     * When this is null, the dictionary has no entries and no dependences.
     */
    private TableData tableData;

    private String keyColumnName;

    /**
     * Starts at 0, so the first column is used when no name is given or the name is not found.
     */
    private int keyColumnIndex = 0;

    private String valueColumnName;

    private int valueColumnIndex = 0;

    /**
     * Cache of the built entries; transient, so it is not serialized with the dictionary.
     */
    private transient List<MV> entries;

    public TableDataDictionary() {
    }

    public TableData getTableData() {
        return tableData;
    }

    /**
     * The key column in the model: the named column when the model has it, else the index.
     */
    public int getKeyColumnIndex(DataModel model) {
        return columnIndex(model, keyColumnName, keyColumnIndex);
    }

    /**
     * The value column in the model: the named column when the model has it, else the index.
     */
    public int getValueColumnIndex(DataModel model) {
        return columnIndex(model, valueColumnName, valueColumnIndex);
    }

    /**
     * Example: name "city" with index 2 gives 1 on columns [id, city] and 2 on columns [id, name].
     * A null model, an empty name or a failure while reading the column names also gives the
     * index, and the index is not range-checked.
     */
    private static int columnIndex(DataModel model, String name, int index) {
        if (StringUtils.isNotEmpty(name) && model != null) {
            try {
                for (int i = 0, n = model.getColumnCount(); i < n; i++) {
                    if (ComparatorUtils.tableDataColumnNameEquals(model.getColumnName(i), name)) {
                        return i;
                    }
                }
            } catch (TableDataException e) {
                return index;
            }
        }
        return index;
    }

    @Override
    public Iterator<MV> entrys(CalculatorProvider calculator) throws TableDataException {
        // Once this list is filled, changes in the underlying data show only after reset.
        if (entries == null) {
            List<MV> list = new ArrayList<MV>();
            if (tableData != null) {
                DataModel model = tableData.createDataModel((Calculator) calculator.asInstance());
                int key = getKeyColumnIndex(model);
                int value = getValueColumnIndex(model);
                // One entry per row, in row order; rows with the same key all stay in the list.
                for (int r = 0, n = model.getRowCount(); r < n; r++) {
                    list.add(new MV(model.getValueAt(r, key), model.getValueAt(r, value)));
                }
            }
            // An empty list is cached too, so a dictionary without table data is not rebuilt on
            // each call.
            entries = list;
        }
        return entries.iterator();
    }

    @Override
    public String[] dependence(CalculatorProvider calculator) {
        if (tableData == null) {
            return new String[0];
        }
        // The dependences are the names of the table data's parameters in their given order. Null
        // parameters and null names are skipped, and duplicates are kept.
        ParameterProvider[] parameters = tableData.getParameters((Calculator) calculator.asInstance());
        List<String> names = new ArrayList<String>();
        for (ParameterProvider p : parameters) {
            if (p != null && p.getName() != null) {
                names.add(p.getName());
            }
        }
        return names.toArray(new String[0]);
    }

    @Override
    public void reset() {
        // Clearing the cache makes the next entrys call rebuild the list from the table data.
        entries = null;
    }

    @Override
    public void readXML(XMLableReader reader) {
        // The child tag picks the part that is read; a Condition tag becomes the dictionary's
        // condition through setCondition.
        if (reader.isChildNode()) {
            String tag = reader.getTagName();
            if ("FormulaDictAttr".equals(tag)) {
                keyColumnName = reader.getAttrAsString("kiName", null);
                keyColumnIndex = reader.getAttrAsInt("kiIndex", 0);
                valueColumnName = reader.getAttrAsString("viName", null);
                valueColumnIndex = reader.getAttrAsInt("viIndex", 0);
            } else if ("TableData".equals(tag)) {
                tableData = TableDataXmlUtils.readXMLTableData(reader);
            } else if ("Condition".equals(tag)) {
                setCondition((Condition) GeneralXMLTools.readXMLable(reader));
            }
        }
    }

    @Override
    public void writeXML(XMLPrintWriter writer) {
        // Both indexes are always written, and names only when they are set, so a round trip keeps
        // null names null.
        writer.startTAG("FormulaDictAttr").attr("kiIndex", keyColumnIndex).attr("viIndex", valueColumnIndex);
        if (keyColumnName != null) {
            writer.attr("kiName", keyColumnName);
        }
        if (valueColumnName != null) {
            writer.attr("viName", valueColumnName);
        }
        writer.end();
        DataCoreXmlUtils.writeXMLTableData(writer, tableData, null);
        GeneralXMLTools.writeXMLable(writer, getCondition(), "Condition");
    }

    @Override
    public Object clone() throws CloneNotSupportedException {
        TableDataDictionary clone = (TableDataDictionary) super.clone();
        // The cache is cleared so that the copy builds its own entries instead of reusing this
        // one's list.
        clone.entries = null;
        return clone;
    }

    @Override
    public boolean equals(Object obj) {
        if (!(obj instanceof TableDataDictionary)) {
            return false;
        }
        TableDataDictionary o = (TableDataDictionary) obj;
        // The condition and the cached entries are ignored; only the table data and the four
        // column settings count.
        return ComparatorUtils.equals(tableData, o.tableData) && keyColumnIndex == o.keyColumnIndex
                && valueColumnIndex == o.valueColumnIndex && ComparatorUtils.equals(keyColumnName, o.keyColumnName)
                && ComparatorUtils.equals(valueColumnName, o.valueColumnName);
    }

    @Override
    public int hashCode() {
        // Uses only the two indexes, so objects that are equal always share a hash code.
        return keyColumnIndex * 31 + valueColumnIndex;
    }
}
