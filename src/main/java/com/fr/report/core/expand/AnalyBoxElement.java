package com.fr.report.core.expand;

import com.fr.form.ui.Widget;
import com.fr.report.cell.AnalyCellElement;
import com.fr.report.cell.TemplateCellElement;
import com.fr.report.cell.cellattr.core.attribute.WriteCellElementAttribute;
import com.fr.report.core.box.BoxElement;

/**
 * A result of the analysis view: its neighbours are the results it was expanded under, its box
 * element is its group, and its widget is the one its template cell gave it.
 */
public class AnalyBoxElement extends ExtendedBoxElement implements AnalyCellElement {

    /**
     * @param rows   the rows of the data set the result stands for
     * @param value  the worked out value
     * @param beFrom the group the result belongs to
     */
    public AnalyBoxElement(int[] rows, Object value, LinkedBoxElement beFrom) {
        super(rows, value, beFrom);
    }

    public BoxElement getBoxElement() {
        return getBeFrom();
    }

    /**
     * @return the value, which the present has already made the shown value
     */
    public Object getShowValue() {
        return getValue();
    }

    public NeighborElement getLeftNE() {
        return getLeftPE() instanceof AnalyCellElement ? (NeighborElement) getLeftPE() : null;
    }

    public NeighborElement getUpNE() {
        return getUpPE() instanceof AnalyCellElement ? (NeighborElement) getUpPE() : null;
    }

    public Widget getWidget() {
        return (Widget) getOptionalAttributes().get(WriteCellElementAttribute.WIDGET);
    }

    public TemplateCellElement getTemplateCell() {
        return getBeFrom().get_ce_from();
    }

    public int getAnalysisType() {
        return getBeFrom().getAnalysisType();
    }

    public int getSortType() {
        return getBeFrom().getSortType();
    }
}
