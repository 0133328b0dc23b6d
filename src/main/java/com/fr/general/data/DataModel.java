package com.fr.general.data;

/**
 * The rows and columns a table data gives: column names, and the value at (row, column), both
 * counted from 0.
 */
public interface DataModel {

    /**
     * A model with no column and no row.
     */
    DataModel EMPTY_DATAMODEL = new DataModel() {
        @Override
        public int getColumnCount() {
            return 0;
        }

        @Override
        public String getColumnName(int columnIndex) throws TableDataException {
            throw new TableDataException("No column " + columnIndex + " in an empty data model");
        }

        @Override
        public int getColumnIndex(String name) {
            return -1;
        }

        @Override
        public boolean hasRow(int rowIndex) {
            return false;
        }

        @Override
        public int getRowCount() {
            return 0;
        }

        @Override
        public Object getValueAt(int rowIndex, int columnIndex) throws TableDataException {
            throw new TableDataException("No row " + rowIndex + " in an empty data model");
        }

        @Override
        public void release() {
        }
    };

    int getColumnCount() throws TableDataException;

    String getColumnName(int columnIndex) throws TableDataException;

    /**
     * The index of the column named name (letter case ignored), or -1.
     */
    int getColumnIndex(String name) throws TableDataException;

    boolean hasRow(int rowIndex) throws TableDataException;

    int getRowCount() throws TableDataException;

    Object getValueAt(int rowIndex, int columnIndex) throws TableDataException;

    /**
     * Frees what the model holds (result sets, connections).
     */
    void release() throws Exception;
}
