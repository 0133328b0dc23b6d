package com.fr.data.core;

import com.fr.general.ComparatorUtils;
import com.fr.general.data.DataModel;
import com.fr.general.data.TableDataException;
import com.fr.log.FineLoggerFactory;

/**
 * Data model helpers.
 */
public class DataCoreUtils {

    private DataCoreUtils() {
    }

    /**
     * The index of the named column (table data column rules), or -1.
     */
    public static int getColumnIndexByName(DataModel model, String name) throws TableDataException {
        if (model == null || name == null) {
            return -1;
        }
        for (int i = 0, n = model.getColumnCount(); i < n; i++) {
            if (ComparatorUtils.tableDataColumnNameEquals(model.getColumnName(i), name)) {
                return i;
            }
        }
        return -1;
    }

    /**
     * The value at row and column, or null when the model has no such place or can't be read.
     */
    public static Object getTableDataValue(DataModel model, int row, int column) {
        try {
            if (model == null || row < 0 || column < 0 || !model.hasRow(row) || column >= model.getColumnCount()) {
                return null;
            }
            return model.getValueAt(row, column);
        } catch (TableDataException e) {
            FineLoggerFactory.getLogger().error(e.getMessage(), e);
            return null;
        }
    }
}
