package com.fr.data.impl;

import com.fr.general.data.DataModel;
import com.fr.general.data.TableDataException;
import com.fr.stable.script.CalculatorKey;

/**
 * Some rows of another data model, picked by their indexes: row i here is row rows[i] there. Put
 * on the calculator under {@link #KEY}, it makes a sheet read the values of that model's columns
 * from these rows only (an anchor query).
 */
public class RowsDataModel implements DataModel {

    /**
     * Calculator attribute: the RowsDataModel a sheet reads its data columns through.
     */
    public static final CalculatorKey KEY = CalculatorKey.createKey("ROWS_DATA_MODEL");

    private DataModel dataModel;

    private int[] rows;

    /**
     * @param dataModel the model the rows belong to
     * @param rows      the indexes of the rows in that model, in order
     */
    public RowsDataModel(DataModel dataModel, int[] rows) {
        this.dataModel = dataModel;
        this.rows = rows;
    }

    /**
     * @return the model the rows belong to
     */
    public DataModel getDataModel() {
        return dataModel;
    }

    /**
     * @return the indexes of the rows in {@link #getDataModel()}
     */
    public int[] getRows() {
        return rows;
    }

    @Override
    public int getColumnCount() throws TableDataException {
        return dataModel.getColumnCount();
    }

    @Override
    public String getColumnName(int columnIndex) throws TableDataException {
        return dataModel.getColumnName(columnIndex);
    }

    @Override
    public int getColumnIndex(String name) throws TableDataException {
        return dataModel.getColumnIndex(name);
    }

    @Override
    public boolean hasRow(int rowIndex) {
        return rowIndex >= 0 && rowIndex < rows.length;
    }

    @Override
    public int getRowCount() {
        return rows.length;
    }

    @Override
    public Object getValueAt(int rowIndex, int columnIndex) throws TableDataException {
        if (!hasRow(rowIndex)) {
            throw new TableDataException("No row " + rowIndex);
        }
        return dataModel.getValueAt(rows[rowIndex], columnIndex);
    }

    /**
     * Holds nothing of its own: the model the rows belong to is released by its owner.
     */
    @Override
    public void release() {
    }
}
