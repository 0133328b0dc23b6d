/*
 * Holds a workbook's named table data as two parallel lists, names and values, kept at matching
 * indexes. putTableData, renameTableData and removeTableData all preserve that pairing. Embedded
 * table data is converted to a lazy form when stored. Removing a lazy entry destroys it and drops
 * its raw data from the parent WorkBookX. Reading replaces the contents from a TableDataMap
 * element, and writing emits that element in insertion order.
 */
package com.fr.main.docment;

import com.fr.base.TableData;
import com.fr.base.frpx.document.base.AbstractDocumentPart;
import com.fr.base.frpx.document.base.DocumentPart;
import com.fr.base.frpx.document.data.LazyEmbeddedTableData;
import com.fr.base.frpx.pack.AbstractPackagePart;
import com.fr.data.TableDataSource;
import com.fr.data.api.TableDataAssist;
import com.fr.data.core.DataCoreXmlUtils;
import com.fr.data.core.TableDataXmlUtils;
import com.fr.data.impl.EmbeddedTableData;
import com.fr.general.ComparatorUtils;
import com.fr.main.impl.WorkBookX;
import com.fr.stable.xml.XMLPrintWriter;
import com.fr.stable.xml.XMLReadable;
import com.fr.stable.xml.XMLableReader;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

public class TableDataSourcePart extends AbstractDocumentPart implements TableDataSource {

    /**
     * Returned by getTag. XML_TAG is the element name that is actually read and written.
     */
    public static final String TAG = "tabledata";

    public static final String XML_TAG = "TableDataMap";


    /**
     * Entry i here names entry i in tableDataList. List order is insertion order, which is also
     * the write order.
     */
    private List<String> tableDataNameList = new ArrayList<String>();

    private List<TableData> tableDataList = new ArrayList<TableData>();

    public TableDataSourcePart(DocumentPart parent, AbstractPackagePart partParent) {
        super(parent, partParent);
    }

    public TableDataSourcePart(AbstractPackagePart partParent) {
        super(partParent);
    }

    @Override
    public WorkBookX getParent() {
        return (WorkBookX) super.getParent();
    }

    /**
     * The returned view is read-only but still reflects later puts and removes.
     */
    public List<TableData> getTableDataList() {
        return Collections.unmodifiableList(tableDataList);
    }

    /**
     * 返回table数据名称迭代器.
     *
     * @return 名称迭代器
     */
    @Override
    public Iterator<String> getTableDataNameIterator() {
        // Iterates the live name list. Changing the part during iteration fails fast, as ArrayList
        // iterators do.
        return tableDataNameList.iterator();
    }

    @Override
    public TableData getTableData(String tableDataName) {

        return TableDataAssist.findTableDataRecursion(tableDataName, new TableDataAssist.Finder() {
            @Override
            public TableData findTableData(String tableDataName) {
                // The finder returns null for an unknown name.
                int index = tableDataNameList.indexOf(tableDataName);
                return index != -1 ? tableDataList.get(index) : null;
            }
        });
    }

    /**
     * 设置对应名称的table数据.
     *
     * @param name      table数据名称
     * @param tableData table数据
     */
    @Override
    public void putTableData(String name, TableData tableData) {
        // A null name is ignored. A null value removes any entry with that name.
        if (name == null) {
            return;
        }
        int index = tableDataNameList.indexOf(name);
        if (tableData == null) {
            removeTableData(name);
        } else {
            // A plain EmbeddedTableData is swapped for its lazy conversion. Data that is already
            // lazy is stored as is.
            if (tableData instanceof EmbeddedTableData && !(tableData instanceof LazyEmbeddedTableData)) {
                tableData = LazyEmbeddedTableData.convertLazyEmbeddedTableData(tableData, null);
            }
            // An existing name keeps its position and gets the new value; a new name is appended
            // to both lists together.
            if (index != -1) {
                tableDataList.set(index, tableData);
            } else {
                tableDataNameList.add(name);
                tableDataList.add(tableData);
            }
        }
    }

    @Override
    public boolean renameTableData(String oldTDName, String newTDName) {
        // Null names, or identical old and new names, return false. Only the name changes, so the
        // data at that index stays paired with it.
        if (newTDName == null || oldTDName == null) {
            return false;
        }
        if (ComparatorUtils.equals(oldTDName, newTDName)) {
            return false;
        }
        int index = tableDataNameList.indexOf(oldTDName);
        if (index != -1) {
            tableDataNameList.set(index, newTDName);
            return true;
        }
        return false;
    }

    /**
     * 删除对应名称的table数据.
     *
     * @param name table数据名称
     */
    @Override
    public void removeTableData(String name) {
        if (name == null) {
            return;
        }
        int index = tableDataNameList.indexOf(name);
        if (index != -1) {
            tableDataNameList.remove(index);
            // Both lists drop the same index, which keeps them aligned.
            TableData removedItem = tableDataList.remove(index);
            // Only lazy embedded data is destroyed, and its URI is removed from the parent
            // workbook's raw data.
            if (removedItem instanceof LazyEmbeddedTableData) {
                final LazyEmbeddedTableData embeddedTableData = (LazyEmbeddedTableData)removedItem;
                embeddedTableData.destroy();
                getParent().removeRawData(embeddedTableData.getUri());
            }
        }
    }

    /**
     * 清空所有TableData.
     */
    @Override
    public void clearAllTableData() {
        // Unlike removeTableData, this destroys nothing and leaves the parent's raw data
        // untouched.
        tableDataNameList.clear();
        tableDataList.clear();
    }

    @Override
    public String getTag() {
        return TAG;
    }

    @Override
    public void onRead(XMLableReader xmlableReader) {
        this.readTableDataSource(xmlableReader);
    }

    @Override
    public void onCommit(XMLPrintWriter xmlPrintWriter) {
        this.writeTableDataSource(xmlPrintWriter);
    }

    private void readTableDataSource(XMLableReader r) {
        // Any other current tag leaves the contents unchanged.
        if (r.getTagName().equals(XML_TAG)) {
            r.readXMLObject(new XMLReadable() {

                public void readXML(XMLableReader reader) {
                    // The attribute pass clears existing entries, so a read replaces the contents
                    // instead of merging.
                    if (reader.isAttr()) {
                        clearAllTableData();
                    }
                    if (reader.isChildNode()) {
                        // The name comes from the child element and is captured before any nested
                        // read.
                        final String name = reader.getAttrAsString("name", null);
                        // Two layouts are accepted: a NameTableData element wrapping a TableData
                        // element, or a child read directly as table data. Both paths go through
                        // putTableData, so lazy conversion and overwrite-by-name still apply.
                        if ("NameTableData".equals(reader.getTagName())) {
                            reader.readXMLObject(new XMLReadable() {

                                public void readXML(XMLableReader reader) {
                                    if (reader.getTagName().equals("TableData")) {
                                        TableData parsedTD = TableDataXmlUtils.readXMLTableData(reader);
                                        putTableData(name, parsedTD);
                                    }
                                }
                            });
                        } else {
                            TableData parsedTD = TableDataXmlUtils.readXMLTableData(reader);
                            putTableData(name, parsedTD);
                        }
                    }
                }

            });
        }
    }

    public void writeTableDataSource(XMLPrintWriter w) {
        Iterator<String> tableDataNameKeyIt = getTableDataNameIterator();
        // With no entries, no empty TableDataMap element is written.
        if (tableDataNameKeyIt.hasNext()) {
            w.startTAG(XML_TAG);
            while (tableDataNameKeyIt.hasNext()) {
                String tableDataKey = tableDataNameKeyIt.next();
                // The value is fetched through getTableData, the recursive lookup, rather than by
                // reading the list directly.
                DataCoreXmlUtils.writeXMLTableData(w, getTableData(tableDataKey), tableDataKey);
            }
            w.end();
        }
    }

    @Override
    public TableDataSourcePart clone() {
        try {
            TableDataSourcePart copy = (TableDataSourcePart) super.clone();
            // Names are copied into a new list, and each TableData is cloned, so edits to the copy
            // leave this part unchanged.
            copy.tableDataNameList = new ArrayList<String>(this.tableDataNameList);
            List<TableData> tds = new ArrayList<TableData>();
            for (TableData td : this.tableDataList) {
                tds.add((TableData) td.clone());
            }
            copy.tableDataList = tds;
            return copy;

        } catch (CloneNotSupportedException e) {
            // The checked CloneNotSupportedException becomes an unchecked AssertionError.
            throw new AssertionError();
        }
    }

    @Override
    public void readXML(XMLableReader reader) {
        // This does the same reading as onRead.
        readTableDataSource(reader);
    }

    @Override
    public void writeXML(XMLPrintWriter writer) {
        // This writes the same output as onCommit.
        writeTableDataSource(writer);
    }
}
