package com.fr.report.worksheet;

import com.fr.base.BaseFormula;
import com.fr.base.ParameterMapNameSpace;
import com.fr.log.FineLoggerFactory;
import com.fr.main.FineBook;
import com.fr.main.workbook.ResultWorkBook;
import com.fr.report.cell.CellElement;
import com.fr.report.cell.DefaultPageCellElement;
import com.fr.report.cell.ResultCellElement;
import com.fr.report.report.AbstractECReport;
import com.fr.report.report.Report;
import com.fr.report.report.ResultECReport;
import com.fr.script.Calculator;
import com.fr.stable.UtilEvalError;

import java.util.Iterator;
import java.util.Map;

/**
 * A calculated sheet whose cells are all in memory. It keeps, for each result row and column, the
 * template row and column it came from.
 */
public abstract class AbstractResECWorkSheet extends AbstractECReport implements ResultECReport {

    private ResultWorkBook resultWorkBook;
    private int[] rowMappingArray;
    private int[] columnMappingArray;

    public ResultWorkBook getResultWorkBook() {
        return resultWorkBook;
    }

    public void setResultWorkBook(ResultWorkBook resultWorkBook) {
        this.resultWorkBook = resultWorkBook;
    }

    public FineBook getBook() {
        return resultWorkBook;
    }

    @Override
    protected CellElement createDefaultCellElement(int column, int row) {
        return new DefaultPageCellElement(column, row, 1, 1, null);
    }

    public ResultCellElement getResultCellElement(int column, int row) {
        return (ResultCellElement) getCellElement(column, row);
    }

    public void addCellElement(ResultCellElement cellElement) {
        addCell(cellElement);
    }

    public void addCellElement(ResultCellElement cellElement, boolean colSpanCheck) {
        getCellCase().add(cellElement, colSpanCheck);
    }

    public boolean removeCellElement(ResultCellElement cellElement) {
        if (cellElement == null || getCellElement(cellElement.getColumn(), cellElement.getRow()) != cellElement) {
            return false;
        }
        removeCellElement(cellElement.getColumn(), cellElement.getRow());
        return true;
    }

    public ResultCellElement removeResultCellElement(int column, int row) {
        return (ResultCellElement) removeCellElement(column, row);
    }

    /**
     * The cells of this sheet hold values only, no widgets, so the sheet is exported as it is.
     */
    public ResultECReport processWidgetAsImage(ResultECReport report) {
        return report;
    }

    /**
     * A calculated sheet shows all its cells; no filter hides any.
     */
    public boolean isFiltered(CellElement cellElement) {
        return false;
    }

    public int[] getRowMappingArray() {
        return rowMappingArray;
    }

    public void setRowMappingArray(int[] rowMappingArray) {
        this.rowMappingArray = rowMappingArray;
    }

    public int[] getColumnMappingArray() {
        return columnMappingArray;
    }

    public void setColumnMappingArray(int[] columnMappingArray) {
        this.columnMappingArray = columnMappingArray;
    }

    /**
     * Puts every cell back in the slots its current place and span give, after the expansion
     * moved them.
     */
    public void recalculateCellCase() {
        getCellCase().recalculate();
    }

    /**
     * Evaluates again the formulas kept in the cells, with the report shown around this sheet and
     * the given values as parameters; each formula keeps its new result.
     */
    public void recalculate(Report parentReport, Map content) {
        Calculator calculator = Calculator.createCalculator();
        calculator.setAttribute(Report.KEY, parentReport == null ? this : parentReport);
        ParameterMapNameSpace nameSpace = ParameterMapNameSpace.create(content);
        calculator.pushNameSpace(nameSpace);
        try {
            for (Iterator it = cellIterator(); it.hasNext(); ) {
                Object value = ((CellElement) it.next()).getValue();
                if (value instanceof BaseFormula) {
                    BaseFormula formula = (BaseFormula) value;
                    try {
                        formula.setResult(calculator.evalValue(formula));
                    } catch (UtilEvalError e) {
                        FineLoggerFactory.getLogger().error(e.getMessage(), e);
                    }
                }
            }
        } finally {
            calculator.removeNameSpace(nameSpace);
        }
    }

    @Override
    public Object clone() throws CloneNotSupportedException {
        AbstractResECWorkSheet cloned = (AbstractResECWorkSheet) super.clone();
        cloned.rowMappingArray = rowMappingArray == null ? null : rowMappingArray.clone();
        cloned.columnMappingArray = columnMappingArray == null ? null : columnMappingArray.clone();
        return cloned;
    }
}
