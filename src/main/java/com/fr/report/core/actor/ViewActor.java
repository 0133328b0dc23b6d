package com.fr.report.core.actor;

import com.fr.report.cell.cellattr.core.attribute.CellElementAttribute;
import com.fr.report.cell.cellattr.core.attribute.WriteCellElementAttribute;
import com.fr.report.core.expand.BoxFactory;

/**
 * The analysis view: a report is calculated as the paged view does, but its cells are
 * {@link com.fr.report.cell.AnalyCellElement}s that know the cells they were expanded under and
 * carry their widgets (such as tree node buttons), and its pages are written with the analysis on.
 * Registered with com.fr.stable.ActorFactory as "view".
 */
public class ViewActor extends PageActor {

    @Override
    public String panelType() {
        return "view";
    }

    @Override
    public BoxFactory createBoxFactory() {
        return new ViewBoxFactory();
    }

    @Override
    public CellElementAttribute createWidgetAttr() {
        return WriteCellElementAttribute.WIDGET;
    }
}
