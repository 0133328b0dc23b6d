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
import com.fr.stable.xml.XMLPrintWriter;
import com.fr.stable.xml.XMLableReader;
import com.fr.report.stable.fun.Actor;
import com.fr.report.core.expand.CellSheetExecutor;
import com.fr.report.core.expand.paging.LayerPageReport;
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
    private static final String LAYER_TAG = "LayerReportAttr";
    private static final String WORK_SHEET_ATTR_TAG = "WorkSheetAttr";

    private LayerReportAttr layerReportAttr;
    private WorkSheetPrivilegeControl workSheetPrivilegeControl = new WorkSheetPrivilegeControl();

    public WorkSheet() {
    }

    public TemplateWorkBook getBook() {
        return book;
    }

    /**
     * @param book the workbook the sheet is added to, the source of its data sets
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
     * Reads the cells, the layered calculation ("LayerReportAttr", rows per page), the split
     * into columns of pages ("WorkSheetAttr") and the roles the sheet is hidden from
     * ("PrivilegeControl").
     */
    @Override
    public void readXML(XMLableReader reader) {
        if (reader.isChildNode() && LAYER_TAG.equals(reader.getTagName())) {
            setLayerReportAttr(new LayerReportAttr(reader.getAttrAsInt("countPerPage", 30)));
        } else if (reader.isChildNode() && WORK_SHEET_ATTR_TAG.equals(reader.getTagName())) {
            workSheetAttr = new WorkSheetAttr();
            reader.readXMLObject(workSheetAttr);
        } else if (reader.isChildNode() && PRIVILEGE_TAG.equals(reader.getTagName())) {
            reader.readXMLObject(workSheetPrivilegeControl);
        } else {
            super.readXML(reader);
        }
    }

    @Override
    public void writeXML(XMLPrintWriter writer) {
        super.writeXML(writer);
        if (layerReportAttr != null) {
            writer.startTAG(LAYER_TAG).attr("countPerPage", layerReportAttr.getCountPerPage()).end();
        }
        if (workSheetAttr != null) {
            workSheetAttr.writeXML(writer);
        }
        writePrivilegeControl(writer, workSheetPrivilegeControl);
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
        Map<String, Object> params = parameterMap == null ? new HashMap<String, Object>() : parameterMap;
        // 能按需计算且设了分层报表属性时, 按页查询与计算
        if (actor.canCalculateOnDemand() && sheet.getLayerReportAttr() != null) {
            return new LayerPageReport(sheet, params, sheet.getLayerReportAttr().getCountPerPage());
        }
        return new CellSheetExecutor(sheet, params).execute(actor);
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
