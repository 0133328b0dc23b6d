package com.fr.report.cellcase;

import com.fr.base.DynamicUnitList;
import com.fr.report.elementcase.ElementCase;

/**
 * Reads the sizes of a grid along one direction: ROW_LEAD_HELPER gives row heights and the row
 * count, COL_LEAD_HELPER column widths and the column count.
 */
public abstract class CellElementCaseHelper {

    public static final CellElementCaseHelper ROW_LEAD_HELPER = new CellElementCaseHelper() {
        @Override
        public DynamicUnitList getSizeList(ElementCase elementCase) {
            return elementCase.getRowHeightList_DEC();
        }

        @Override
        public int getUnitSize(ElementCase elementCase) {
            return elementCase.getRowCount();
        }

        @Override
        public int getOppoUnitSize(ElementCase elementCase) {
            return elementCase.getColumnCount();
        }
    };

    public static final CellElementCaseHelper COL_LEAD_HELPER = new CellElementCaseHelper() {
        @Override
        public DynamicUnitList getSizeList(ElementCase elementCase) {
            return elementCase.getColumnWidthList_DEC();
        }

        @Override
        public int getUnitSize(ElementCase elementCase) {
            return elementCase.getColumnCount();
        }

        @Override
        public int getOppoUnitSize(ElementCase elementCase) {
            return elementCase.getRowCount();
        }
    };

    /**
     * @return the sizes along the direction
     */
    public abstract DynamicUnitList getSizeList(ElementCase elementCase);

    /**
     * @return the number of rows or columns along the direction
     */
    public abstract int getUnitSize(ElementCase elementCase);

    /**
     * @return the number of columns or rows across the direction
     */
    public abstract int getOppoUnitSize(ElementCase elementCase);
}
