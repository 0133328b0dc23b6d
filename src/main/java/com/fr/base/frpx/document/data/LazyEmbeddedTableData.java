package com.fr.base.frpx.document.data;

import com.fr.base.TableData;
import com.fr.data.impl.EmbeddedTableData;

/**
 * Embedded table data of a package-format workbook. Its rows are raw data of the workbook,
 * stored under a URI of the package; destroy lets go of the rows when the entry is removed.
 */
public class LazyEmbeddedTableData extends EmbeddedTableData {

    private String uri;

    public LazyEmbeddedTableData() {
    }

    /**
     * The lazy form of an embedded table data: a copy of its columns and rows kept under uri.
     * Other table data is returned as it is.
     */
    public static TableData convertLazyEmbeddedTableData(TableData tableData, String uri) {
        if (!(tableData instanceof EmbeddedTableData) || tableData instanceof LazyEmbeddedTableData) {
            return tableData;
        }
        EmbeddedTableData source = (EmbeddedTableData) tableData;
        LazyEmbeddedTableData lazy = new LazyEmbeddedTableData();
        lazy.uri = uri;
        for (int c = 0; c < source.getColumnCount(); c++) {
            lazy.addColumn(source.getColumnName(c), source.getColumnClass(c));
        }
        for (int r = 0; r < source.getRowCount(); r++) {
            java.util.List<Object> row = new java.util.ArrayList<Object>();
            for (int c = 0; c < source.getColumnCount(); c++) {
                row.add(source.getValueAt(r, c));
            }
            lazy.addRow(row);
        }
        return lazy;
    }

    /**
     * The URI of the raw data in the package; null when it has none yet.
     */
    public String getUri() {
        return uri;
    }

    /**
     * Lets go of the columns and rows.
     */
    public void destroy() {
        clear();
    }
}
