package com.fr.report.core.actor;

import com.fr.base.present.Present;
import com.fr.form.ui.Widget;
import com.fr.main.TemplateWorkBook;
import com.fr.report.cell.AbstractCellElement;
import com.fr.report.cell.CellElement;
import com.fr.report.cell.DefaultWriteCellElement;
import com.fr.report.cell.cellattr.core.attribute.CellElementAttribute;
import com.fr.report.cell.cellattr.core.attribute.WriteCellElementAttribute;
import com.fr.report.cellcase.DefaultCellCase;
import com.fr.report.core.expand.BoxCell;
import com.fr.report.core.expand.CellSheetExecutor;
import com.fr.report.core.sheet.WorkBookExecutor;
import com.fr.report.worksheet.AbstractResECWorkSheet;
import com.fr.report.worksheet.WriteRWorkSheet;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * Data entry: a report is calculated into a {@link com.fr.main.workbook.WriteWorkBook} of
 * {@link WriteRWorkSheet}s, each sheet whole, whose cells carry their widgets and the values they
 * were loaded with, so they can be edited and submitted. Registered with
 * com.fr.stable.ActorFactory as "write".
 */
public class WriteActor extends NoPageActor {

    @Override
    public WorkBookExecutor createWorkBookExecutor(TemplateWorkBook workbook, Map<String, Object> parameterMap) {
        return new WriteWorkBookExecutor(workbook, parameterMap, this);
    }

    @Override
    public AbstractResECWorkSheet createResultECWorkSheet(CellSheetExecutor executor) {
        return new WriteRWorkSheet();
    }

    /**
     * A calculated sheet keeps its cells as write cells in a cell case of its own, where rows and
     * columns can be added and deleted: each cell keeps its place, value (also its original value),
     * settings, template cell and widget.
     */
    @Override
    public void cacheCellElement(AbstractResECWorkSheet sheet, int cacheSize, int step, boolean loopColumn) {
        List<CellElement> cells = new ArrayList<CellElement>();
        for (Iterator it = sheet.cellIterator(); it.hasNext(); ) {
            cells.add((CellElement) it.next());
        }
        sheet.setCellCase(new DefaultCellCase());
        for (CellElement cell : cells) {
            DefaultWriteCellElement writeCell = new DefaultWriteCellElement(cell.getColumn(), cell.getRow(),
                    cell.getColumnSpan(), cell.getRowSpan(), cell.getValue());
            writeCell.setStyle(cell.getStyle());
            writeCell.setCellGUIAttr(cell.getCellGUIAttr());
            writeCell.setCellPageAttr(cell.getCellPageAttr());
            writeCell.setNameHyperlinkGroup(cell.getNameHyperlinkGroup());
            writeCell.setCellExpandAttr(cell.getCellExpandAttr());
            if (cell instanceof BoxCell) {
                writeCell.setTemplateCell(((BoxCell) cell).getBeFrom().get_ce_from());
            }
            if (cell instanceof AbstractCellElement) {
                writeCell.setOptionalAttributes(((AbstractCellElement) cell).getOptionalAttributes());
                writeCell.setWidget((Widget) writeCell.getOptionalAttributes().get(createWidgetAttr()));
            }
            sheet.addCellElement(writeCell);
        }
    }

    /**
     * A cell filled in keeps its own value, the one that is edited and submitted; its widget shows
     * it.
     */
    @Override
    public void present(CellElement cell, Present present, Object value) {
    }

    @Override
    public String panelType() {
        return "write";
    }

    @Override
    public CellElementAttribute createWidgetAttr() {
        return WriteCellElementAttribute.WIDGET;
    }
}
