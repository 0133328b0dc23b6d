/*
 * Resolves formula names of the form "ds.col" into the list of column col's values, read row by
 * row from the data model of the table data named ds. The table data is looked up in the
 * TableDataSource kept as a calculator attribute, so a calculator without one resolves nothing.
 * Malformed names, unknown table data or columns, and read failures all give null.
 */
package com.fr.base;

import com.fr.data.TableDataSource;
import com.fr.data.api.DataModelAssist;
import com.fr.general.data.DataModel;
import com.fr.general.data.TableDataException;
import com.fr.log.FineLoggerFactory;
import com.fr.script.Calculator;
import com.fr.stable.script.AbstractNameSpace;
import com.fr.stable.script.CalculatorProvider;

import java.util.ArrayList;
import java.util.List;

/**
 * Gives formulas the columns of the calculator's table data: "ds.col" is the list of the values
 * of column col of the table data ds.
 */
public class TableDataNameSpace extends AbstractNameSpace {

    private static final TableDataNameSpace INSTANCE = new TableDataNameSpace();

    private TableDataNameSpace() {
    }

    public static TableDataNameSpace getInstance() {
        return INSTANCE;
    }

    @Override
    public Object getVariable(Object name, CalculatorProvider calculator) {
        if (!(name instanceof String)) {
            return null;
        }
        String text = (String) name;
        // The last dot splits the name, so "a.b.c" reads column "c" of the table data "a.b"; no
        // dot (-1), a leading dot (0) or a trailing dot is refused.
        int dot = text.lastIndexOf('.');
        if (dot <= 0 || dot == text.length() - 1) {
            return null;
        }
        TableDataSource source = (TableDataSource) calculator.getAttribute(TableDataSource.KEY);
        String dsName = text.substring(0, dot);
        TableData td = source == null ? null : source.getTableData(dsName);
        if (td == null) {
            return null;
        }
        // The model is only made once the table data is known to exist in the source.
        DataModel model = DataModelAssist.executeLiveDataModel((Calculator) calculator.asInstance(), dsName);
        try {
            int column = model.getColumnIndex(text.substring(dot + 1));
            // A negative index means the model has no column of that name.
            if (column < 0) {
                return null;
            }
            List<Object> values = new ArrayList<Object>();
            for (int r = 0, n = model.getRowCount(); r < n; r++) {
                values.add(model.getValueAt(r, column));
            }
            return values;
        } catch (TableDataException e) {
            FineLoggerFactory.getLogger().error(e.getMessage(), e);
            return null;
        }
    }
}
