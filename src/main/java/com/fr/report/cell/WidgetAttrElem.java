package com.fr.report.cell;

import com.fr.form.ui.Widget;

/**
 * A cell that carries a widget, the editor the cell shows on a page that is filled in.
 */
public interface WidgetAttrElem {

    /**
     * @return the widget, or null when the cell has none
     */
    Widget getWidget();
}
