package com.fr.report.worksheet;

import com.fr.data.TableDataSource;
import com.fr.main.FineBook;
import com.fr.report.cell.CellElement;
import com.fr.report.cell.DefaultTemplateCellElement;
import com.fr.report.cell.TemplateCellElement;
import com.fr.report.elementcase.TemplateElementCase;
import com.fr.report.report.AbstractECReport;
import com.fr.report.stable.WorkSheetAttr;

/**
 * A grid of template cells placed in a form, calculated with the form's data sets.
 */
public class FormElementCase extends AbstractECReport implements TemplateElementCase {

    private String name;
    private TableDataSource tableDataSource;
    private WorkSheetAttr workSheetAttr;

    public FormElementCase(String name, TableDataSource tableDataSource) {
        this.name = name;
        this.tableDataSource = tableDataSource;
    }

    /**
     * @return the name of the grid within its form
     */
    public String getName() {
        return name;
    }

    /**
     * @return where the grid's data sets are defined, its form
     */
    public TableDataSource getTableDataSource() {
        return tableDataSource;
    }

    /**
     * @return the book the grid's data sets are defined in, or null when the form is no book
     */
    public FineBook getBook() {
        return tableDataSource instanceof FineBook ? (FineBook) tableDataSource : null;
    }

    /**
     * @return how the calculated grid is split into columns of pages, or null for not at all
     */
    public WorkSheetAttr getWorkSheetAttr() {
        return workSheetAttr;
    }

    @Override
    protected CellElement createDefaultCellElement(int column, int row) {
        return new DefaultTemplateCellElement(column, row);
    }

    public TemplateCellElement getTemplateCellElement(int column, int row) {
        return (TemplateCellElement) getCellElement(column, row);
    }

    public void addCellElement(TemplateCellElement cellElement) {
        addCell(cellElement);
    }

    /**
     * Gives the calculated grid everything of this grid but its cells.
     */
    public void cloneWithoutCellCase(AbstractResECWorkSheet result) throws CloneNotSupportedException {
        copyWithoutCellCase(result);
    }
}
