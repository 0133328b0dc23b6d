package com.fr.report.cell;

import com.fr.report.core.box.BoxElement;
import com.fr.report.core.expand.AnalysisTypeProvider;
import com.fr.report.core.expand.NeighborElement;

/**
 * A cell of a report calculated for analysis on the page: it knows the cells it was expanded
 * under, the box element it belongs to, the side it is grouped from and the value it shows, and
 * may carry a widget such as a tree node button.
 */
public interface AnalyCellElement extends ResultCellElement, NeighborElement, WidgetAttrElem, AnalysisTypeProvider {

    /**
     * @return the box element the cell is one result of
     */
    BoxElement getBoxElement();

    /**
     * @return the value the page shows, after the cell's present
     */
    Object getShowValue();
}
