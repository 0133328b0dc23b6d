package com.fr.report.worksheet;

import com.fr.data.TableDataSource;
import com.fr.main.TemplateWorkBook;
import com.fr.report.cell.CellElement;
import com.fr.report.cell.DefaultTemplateCellElement;
import com.fr.report.cell.TemplateCellElement;
import com.fr.report.elementcase.TemplateElementCase;
import com.fr.report.report.AbstractECReport;
import com.fr.report.report.TemplateReport;
import com.fr.report.stable.LayerReportAttr;
import com.fr.report.stable.WorkSheetAttr;
import com.fr.report.stable.fun.Actor;
import com.fr.report.core.expand.CellSheetExecutor;
import com.fr.report.report.ResultReport;
import com.fr.privilege.finegrain.WorkSheetPrivilegeControl;

import java.util.HashMap;
import java.util.Map;

/**
 * A sheet of a template that is a grid of cells.
 */
public class WorkSheet extends AbstractECReport implements TemplateReport, TemplateElementCase {

    private TemplateWorkBook book;
    private WorkSheetAttr workSheetAttr;
    private LayerReportAttr layerReportAttr;
    private WorkSheetPrivilegeControl workSheetPrivilegeControl = new WorkSheetPrivilegeControl();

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

    /**
     * @return the layered calculation of the sheet, or null when it is calculated at once
     */
    public LayerReportAttr getLayerReportAttr() {
        return layerReportAttr;
    }

    public void setLayerReportAttr(LayerReportAttr layerReportAttr) {
        this.layerReportAttr = layerReportAttr;
    }

    /**
     * @return the block of cells the sheet is made of: the sheet itself
     */
    public AbstractECReport getBlock() {
        return this;
    }

    public WorkSheetPrivilegeControl getWorkSheetPrivilegeControl() {
        return workSheetPrivilegeControl;
    }

    /**
     * Expands a copy of the sheet with the parameters; the template itself is left as it is.
     */
    public ResultReport execute(Map<String, Object> parameterMap, Actor actor) {
        WorkSheet sheet;
        try {
            sheet = (WorkSheet) clone();
        } catch (CloneNotSupportedException e) {
            throw new RuntimeException(e);
        }
        return new CellSheetExecutor(sheet, parameterMap == null ? new HashMap<String, Object>() : parameterMap).execute(actor);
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
