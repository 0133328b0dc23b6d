package com.fr.report.elementcase;

import com.fr.base.DynamicUnitList;
import com.fr.page.ReportPageAttrProvider;
import com.fr.report.cell.CellElement;
import com.fr.report.cell.FloatElement;
import com.fr.report.cellcase.CellElementCaseGetter;
import com.fr.script.Calculator;
import com.fr.stable.script.CalculatorKey;
import com.fr.stable.unit.UNIT;

import java.util.Iterator;

/**
 * A grid of cells with column widths and row heights, and the float elements lying over it. A
 * calculator carries the element case of the current run under {@link #KEY}.
 */
public interface ElementCase extends CellElementCaseGetter {

    CalculatorKey KEY = CalculatorKey.createKey("ElementCase");

    int getColumnCount();

    int getRowCount();

    /**
     * @return the cell covering that position, or null
     */
    CellElement getCellElement(int column, int row);

    /**
     * Adds the cell; cells it overlaps are removed.
     */
    void addCellElement(CellElement cellElement);

    /**
     * @return the value of the cell covering that position, or null
     */
    Object getCellValue(int column, int row);

    /**
     * Sets the value of the cell at that position, making the cell when there is none.
     */
    void setCellValue(int column, int row, Object value);

    /**
     * @return every cell once, row by row
     */
    Iterator cellIterator();

    /**
     * @return the cells overlapping the area from (column, row), columnSpan columns wide and
     * rowSpan rows high
     */
    Iterator intersect(int column, int row, int columnSpan, int rowSpan);

    /**
     * @return the cells starting in that column
     */
    Iterator getColumn(int column);

    /**
     * @return the cells starting in that row
     */
    Iterator getRow(int row);

    /**
     * @return the cell removed from that position, or null
     */
    CellElement removeCellElement(int column, int row);

    void removeAllCellElements();

    /**
     * Makes the cell at the top-left corner of the area span the whole area; the other cells in it
     * are removed.
     */
    void merge(int minColumn, int minRow, int maxColumn, int maxRow);

    void insertColumn(int column);

    void removeColumn(int column);

    void insertRow(int row);

    void removeRow(int row);

    /**
     * @return the float elements, from back to front
     */
    Iterator floatIterator();

    /**
     * @return the float element of that name, or null
     */
    FloatElement getFloatElement(String name);

    void addFloatElement(FloatElement floatElement);

    FloatElement removeFloatElement(String name);

    boolean removeFloatElement(FloatElement floatElement);

    void removeAllFloatElements();

    void bringFloatElementForward(FloatElement floatElement);

    void bringFloatElementToFront(FloatElement floatElement);

    void sendFloatElementBackward(FloatElement floatElement);

    void sendFloatElementToBack(FloatElement floatElement);

    UNIT getColumnWidth(int column);

    void setColumnWidth(int column, UNIT width);

    UNIT getRowHeight(int row);

    void setRowHeight(int row, UNIT height);

    /**
     * @return the column widths the case keeps; changing the list changes the case
     */
    DynamicUnitList getColumnWidthList_DEC();

    /**
     * @return the row heights the case keeps; changing the list changes the case
     */
    DynamicUnitList getRowHeightList_DEC();

    /**
     * @return the frozen cell and the repeated header and footer rows, or null
     */
    ReportPageAttrProvider getReportPageAttr();

    void setReportPageAttr(ReportPageAttrProvider reportPageAttr);

    /**
     * Makes the cell's rows high enough for its content.
     */
    void shrinkTOFitRowHeightForCellElement(CellElement cellElement);

    /**
     * Makes the cell's columns wide enough for its content.
     */
    void shrinkTOFitColumnWidthForCellElement(CellElement cellElement);

    /**
     * Notes that the cell's column (type 1) or row (type 2) is to fit the cell's content.
     */
    void prepare2ShrinkRealWidthOrHeight4Cell(CellElement cellElement, int type);

    /**
     * Fits the noted columns and rows to their content.
     */
    void shrinkToFitPaper(Calculator calculator);
}
