/*
 * Holds a small table in memory as three parallel lists, column names, column classes and rows of
 * values, and serves it as a data model without parameters. addColumn and addRow keep every row
 * exactly as long as the column list, and readXML relies on this, so Column tags must be read
 * before R tags. createDataModel copies the name and row lists at that moment. The copied row list
 * still holds the same row lists, so a column added later lengthens those rows while the model's
 * names stay fixed. writeXML puts columns before rows, which keeps its output readable by readXML.
 */
package com.fr.data.impl;

import com.fr.base.TableData;
import com.fr.general.data.DataModel;
import com.fr.general.data.TableDataException;
import com.fr.general.xml.GeneralXMLTools;
import com.fr.script.Calculator;
import com.fr.stable.ParameterProvider;
import com.fr.stable.xml.XMLPrintWriter;
import com.fr.stable.xml.XMLReadable;
import com.fr.stable.xml.XMLableReader;

import java.util.ArrayList;
import java.util.List;

/**
 * Table data kept in the template itself: named columns and rows of values. It has no
 * parameters.
 */
public class EmbeddedTableData implements TableData {

    /**
     * Position i of this list and of columnClasses describe the same column, and index i of each
     * row holds that column's value.
     */
    private List<String> columnNames = new ArrayList<String>();

    private List<Class> columnClasses = new ArrayList<Class>();

    private List<List<Object>> rows = new ArrayList<List<Object>>();

    public EmbeddedTableData() {
    }

    /**
     * Adds a column; the rows already there get null in it.
     */
    public void addColumn(String name, Class columnClass) {
        columnNames.add(name);
        // A column with no class is treated as text.
        columnClasses.add(columnClass == null ? String.class : columnClass);
        for (List<Object> row : rows) {
            row.add(null);
        }
    }

    /**
     * Adds a row; missing values are null, values past the last column are dropped.
     */
    public void addRow(List<?> values) {
        List<Object> row = new ArrayList<Object>();
        for (int i = 0; i < columnNames.size(); i++) {
            // With two columns, values [a, b, c] becomes the row [a, b], and [a] becomes [a,
            // null].
            row.add(values != null && i < values.size() ? values.get(i) : null);
        }
        rows.add(row);
    }

    /**
     * Swaps in new lists instead of emptying the old ones, so a data model made earlier keeps its
     * own lists.
     */
    public void clear() {
        columnNames = new ArrayList<String>();
        columnClasses = new ArrayList<Class>();
        rows = new ArrayList<List<Object>>();
    }

    public int getColumnCount() {
        return columnNames.size();
    }

    public String getColumnName(int index) {
        // These accessors throw IndexOutOfBoundsException on a bad index. The data model below
        // checks its indexes and throws TableDataException instead.
        return columnNames.get(index);
    }

    public Class getColumnClass(int index) {
        return columnClasses.get(index);
    }

    public int getRowCount() {
        return rows.size();
    }

    public Object getValueAt(int row, int column) {
        return rows.get(row).get(column);
    }

    @Override
    public DataModel createDataModel(Calculator calculator) {
        // Rows added after this call do not show in the model, because only the outer lists are
        // copied.
        final List<String> names = new ArrayList<String>(columnNames);
        final List<List<Object>> data = new ArrayList<List<Object>>(rows);
        return new DataModel() {
            @Override
            public int getColumnCount() {
                return names.size();
            }

            @Override
            public String getColumnName(int columnIndex) throws TableDataException {
                if (columnIndex < 0 || columnIndex >= names.size()) {
                    throw new TableDataException("No column " + columnIndex);
                }
                return names.get(columnIndex);
            }

            @Override
            public int getColumnIndex(String name) {
                for (int i = 0; i < names.size(); i++) {
                    // Column lookup ignores case and gives -1 when no name matches.
                    if (names.get(i).equalsIgnoreCase(name)) {
                        return i;
                    }
                }
                return -1;
            }

            @Override
            public boolean hasRow(int rowIndex) {
                return rowIndex >= 0 && rowIndex < data.size();
            }

            @Override
            public int getRowCount() {
                return data.size();
            }

            @Override
            public Object getValueAt(int rowIndex, int columnIndex) throws TableDataException {
                if (!hasRow(rowIndex) || columnIndex < 0 || columnIndex >= names.size()) {
                    throw new TableDataException("No value at row " + rowIndex + ", column " + columnIndex);
                }
                return data.get(rowIndex).get(columnIndex);
            }

            @Override
            public void release() {
            }
        };
    }

    @Override
    public ParameterProvider[] getParameters(Calculator calculator) {
        return new ParameterProvider[0];
    }

    /**
     * Reads "Column" tags (name, class) and "R" tags, whose "C" children hold one value each.
     */
    @Override
    public void readXML(XMLableReader reader) {
        // The attribute pass starts a fresh read, so data already in memory is dropped.
        if (reader.isAttr()) {
            clear();
            return;
        }
        String tag = reader.getTagName();
        if ("Column".equals(tag)) {
            Class cls = String.class;
            try {
                // The class attribute defaults to String. A class name that cannot be loaded also
                // leaves the column as text.
                cls = Class.forName(reader.getAttrAsString("class", String.class.getName()));
            } catch (ClassNotFoundException e) {
                // unknown classes read as text columns
            }
            addColumn(reader.getAttrAsString("name", ""), cls);
        } else if ("R".equals(tag)) {
            final List<Object> row = new ArrayList<Object>();
            reader.readXMLObject(new XMLReadable() {
                @Override
                public void readXML(XMLableReader r) {
                    if (r.isChildNode() && "C".equals(r.getTagName())) {
                        // A slot is reserved before the cell is read, so a C with no O child stays
                        // null and later cells keep their positions.
                        row.add(null);
                        final int index = row.size() - 1;
                        r.readXMLObject(new XMLReadable() {
                            @Override
                            public void readXML(XMLableReader c) {
                                if (c.isChildNode() && "O".equals(c.getTagName())) {
                                    row.set(index, GeneralXMLTools.readObject(c));
                                }
                            }
                        });
                    }
                }
            });
            // addRow pads the row or cuts it to the columns read so far, so cells past the last
            // column are lost.
            addRow(row);
        }
    }

    @Override
    public void writeXML(XMLPrintWriter writer) {
        for (int i = 0; i < columnNames.size(); i++) {
            // Columns are written first because reading back fills each row only up to the columns
            // already known.
            writer.startTAG("Column").attr("name", columnNames.get(i)).attr("class", columnClasses.get(i).getName()).end();
        }
        for (List<Object> row : rows) {
            writer.startTAG("R");
            for (Object value : row) {
                writer.startTAG("C");
                GeneralXMLTools.writeObject(writer, value);
                writer.end();
            }
            writer.end();
        }
    }

    @Override
    public Object clone() throws CloneNotSupportedException {
        EmbeddedTableData clone = (EmbeddedTableData) super.clone();
        clone.columnNames = new ArrayList<String>(columnNames);
        clone.columnClasses = new ArrayList<Class>(columnClasses);
        // Each row list is copied, so changing a cell in the clone leaves the original untouched.
        clone.rows = new ArrayList<List<Object>>();
        for (List<Object> row : rows) {
            clone.rows.add(new ArrayList<Object>(row));
        }
        return clone;
    }

    @Override
    public boolean equals(Object obj) {
        // Column classes take no part in equality: only names and row values are compared.
        return obj instanceof EmbeddedTableData && ((EmbeddedTableData) obj).columnNames.equals(columnNames)
                && ((EmbeddedTableData) obj).rows.equals(rows);
    }

    @Override
    public int hashCode() {
        // Uses only the row count, not row contents, which stays consistent with equals because
        // equal row lists have the same size.
        return columnNames.hashCode() * 31 + rows.size();
    }
}
