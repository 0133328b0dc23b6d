package com.fr.data;

import com.fr.base.TableData;
import com.fr.stable.script.CalculatorKey;
import com.fr.stable.xml.XMLable;

import java.util.Iterator;

/**
 * Keeps table data by name (a workbook's data sets). A calculator carries the source of the
 * current run under {@link #KEY}.
 */
public interface TableDataSource extends XMLable {

    CalculatorKey KEY = CalculatorKey.createKey("TableDataSource");

    Iterator<String> getTableDataNameIterator();

    /**
     * The table data of that name, or null.
     */
    TableData getTableData(String name);

    void putTableData(String name, TableData tableData);

    /**
     * Renames an entry; false when nothing was renamed.
     */
    boolean renameTableData(String oldName, String newName);

    void removeTableData(String name);

    void clearAllTableData();
}
