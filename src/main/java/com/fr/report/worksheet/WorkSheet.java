package com.fr.report.worksheet;

import com.fr.data.TableDataSource;
import com.fr.main.TemplateWorkBook;
import com.fr.report.cell.CellElement;
import com.fr.report.cell.DefaultTemplateCellElement;
import com.fr.report.cell.TemplateCellElement;
import com.fr.report.elementcase.TemplateElementCase;
import com.fr.report.report.AbstractECReport;
import com.fr.report.report.TemplateReport;
import com.fr.report.stable.WorkSheetAttr;

/**
 * A sheet of a template that is a grid of cells.
 */
public class WorkSheet extends AbstractECReport implements TemplateReport, TemplateElementCase {

    private TemplateWorkBook book;
    private WorkSheetAttr workSheetAttr;

    public WorkSheet() {
    }

    public TemplateWorkBook getBook() {
        return book;
    }

    /**
     * @param book the workbook the sheet is added to
     */
    public void setBook(TemplateWorkBook book) {
        this.book = book;
    }

    public TemplateWorkBook getTemplateWorkBook() {
        return book;
    }

    /**
     * @return the sheet itself, the template it is calculated from
     */
    public TemplateReport getTemplateReport() {
        return this;
    }

    public TableDataSource getTableDataSource() {
        return book;
    }

    /**
     * @return how the calculated sheet is split into columns of pages, or null for not at all
     */
    public WorkSheetAttr getWorkSheetAttr() {
        return workSheetAttr;
    }

    public void setWorkSheetAttr(WorkSheetAttr workSheetAttr) {
        this.workSheetAttr = workSheetAttr;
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
     * Gives the calculated sheet everything of this sheet but its cells: sizes, float elements,
     * page settings, headers and footers and the named settings.
     */
    public void cloneWithoutCellCase(AbstractResECWorkSheet result) throws CloneNotSupportedException {
        copyWithoutCellCase(result);
    }

    @Override
    public Object clone() throws CloneNotSupportedException {
        WorkSheet cloned = (WorkSheet) super.clone();
        if (workSheetAttr != null) {
            cloned.workSheetAttr = (WorkSheetAttr) workSheetAttr.clone();
        }
        return cloned;
    }
}
