package com.fr.report.core.actor;

import com.fr.base.BaseFormula;
import com.fr.base.present.Present;
import com.fr.general.FArray;
import com.fr.general.PageCalObj;
import com.fr.report.cell.AbstractCellElement;
import com.fr.report.cell.TemplateCellElement;
import com.fr.report.cell.cellattr.CellGUIAttr;
import com.fr.report.cell.cellattr.core.attribute.OptionalAttribute;
import com.fr.report.core.expand.BoxCell;
import com.fr.report.core.expand.BoxFactory;
import com.fr.report.core.expand.LinkedBoxElement;
import com.fr.js.NameJavaScriptGroup;
import com.fr.report.stable.fun.Actor;
import com.fr.report.stable.fun.SpecificOperator;
import com.fr.script.Calculator;
import com.fr.stable.ColumnRow;
import com.fr.stable.FormulaProvider;
import com.fr.stable.script.CalculatorKey;
import com.fr.stable.script.ExTool;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Works a report out for the paged view: each group gives one result holding its worked out
 * value, and results are shown with their presents.
 */
public class PageOperator implements SpecificOperator {

    private final Calculator calculator;

    /**
     * @param calculator the calculator of the report, its locator moved to each cell the
     *                   executor deals with
     */
    public PageOperator(Calculator calculator) {
        this.calculator = calculator;
    }

    /**
     * The one result stands for the rows the executor kept for the group under rowsMapKey.
     */
    @Override
    public List<BoxCell> dealWithBENormal(LinkedBoxElement be, Object cur_obj, BoxFactory boxFactory, CalculatorKey rowsMapKey) {
        Map<LinkedBoxElement, int[]> rowsMap = (Map<LinkedBoxElement, int[]>) calculator.getAttribute(rowsMapKey);
        List<BoxCell> result = new ArrayList<BoxCell>();
        result.add(boxFactory.createBoxCEExtend(rowsMap.get(be), cur_obj, be));
        return result;
    }

    /**
     * A formula kept in the result, or one that can only be worked out once the report is paged,
     * stays as a copy of the formula holding what it gave; any other formula gives its result.
     */
    @Override
    public Object dealWithBEFormula(Object result, LinkedBoxElement be, FormulaProvider formula) {
        if (formula instanceof BaseFormula && (formula.isReserveInResult() || result == PageCalObj.MARK)) {
            BaseFormula kept = ((BaseFormula) formula).clone();
            kept.setResult(result);
            return kept;
        }
        return result;
    }

    /**
     * The one result belongs to the group of the first of them and holds all their values.
     */
    @Override
    public BoxCell nail(List boxCells, int row, int column, BoxFactory boxFactory) {
        List<Object> values = new ArrayList<Object>();
        for (Object boxCell : boxCells) {
            values.add(((BoxCell) boxCell).getValue());
        }
        return boxFactory.createBoxCE(new FArray<Object>(values), ((BoxCell) boxCells.get(0)).getBeFrom());
    }

    /**
     * The result's own present, else its template cell's, gives the result its style and the
     * value it shows.
     */
    @Override
    public void dealWithPresent(BoxCell cell, Actor actor, ExTool exTool) {
        Present present = cell.getPresent() != null ? cell.getPresent() : cell.getBeFrom().get_ce_from().getPresent();
        if (present == null) {
            return;
        }
        ColumnRow columnRow = ColumnRow.valueOf(cell.getColumn(), cell.getRow());
        present.analyzeCorrelative(calculator, exTool, columnRow);
        actor.present(cell, present, present.modifyCellStyle(cell.getStyle(), cell.getValue()));
        actor.present(cell, present, present.present(cell.getValue(), calculator, columnRow));
    }

    /**
     * Gives the result the hyperlinks and display settings worked out among its optional
     * settings, else those of its template cell, and the paging settings of its template cell.
     */
    @Override
    public void box2CellElement(BoxCell cell, Actor actor, ExTool exTool) {
        TemplateCellElement template = cell.getBeFrom().get_ce_from();
        NameJavaScriptGroup hyperlinks = template.getNameHyperlinkGroup();
        CellGUIAttr guiAttr = template.getCellGUIAttr();
        if (cell instanceof AbstractCellElement) {
            OptionalAttribute attributes = ((AbstractCellElement) cell).getOptionalAttributes();
            Object optionalHyperlinks = attributes.get(actor.createHyperCellAttr());
            if (optionalHyperlinks != null) {
                hyperlinks = (NameJavaScriptGroup) optionalHyperlinks;
            }
            Object optionalGUIAttr = attributes.get(actor.createCellGUIAttr());
            if (optionalGUIAttr != null) {
                guiAttr = (CellGUIAttr) optionalGUIAttr;
            }
        }
        cell.setNameHyperlinkGroup(hyperlinks);
        cell.setCellGUIAttr(guiAttr);
        cell.setCellPageAttr(template.getCellPageAttr());
    }
}
