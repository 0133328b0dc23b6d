package com.fr.report.cell;

import com.fr.form.ui.Widget;
import com.fr.stable.StableUtils;

/**
 * A cell of a sheet calculated for filling in.
 */
public class DefaultWriteCellElement extends DefaultPageCellElement implements WriteCellElement, WidgetAttrElem {

    private Object oriValue;
    private boolean newInsert;
    private boolean del;
    private boolean colDel;
    private Widget widget;

    public DefaultWriteCellElement() {
    }

    /**
     * The value given is also the loaded value.
     */
    public DefaultWriteCellElement(int column, int row, int columnSpan, int rowSpan, Object value) {
        super(column, row, columnSpan, rowSpan, value);
        this.oriValue = value;
    }

    public Object getOriValue() {
        return oriValue;
    }

    public void resetOriValue() {
        this.oriValue = getValue();
    }

    public boolean isNewInsert() {
        return newInsert;
    }

    public void setNewInsert(boolean newInsert) {
        this.newInsert = newInsert;
    }

    public boolean isDel() {
        return del;
    }

    public boolean isColDel() {
        return colDel;
    }

    /**
     * Marks the cell's row (or, with colDel, its column) as deleted on the page.
     */
    public void setDel(boolean del, boolean colDel) {
        this.del = del;
        this.colDel = colDel;
    }

    /**
     * @return the editor the cell shows on the page, or null for a cell that is not edited
     */
    public Widget getWidget() {
        return widget;
    }

    public void setWidget(Widget widget) {
        this.widget = widget;
    }

    @Override
    public Object clone() throws CloneNotSupportedException {
        DefaultWriteCellElement cloned = (DefaultWriteCellElement) super.clone();
        cloned.oriValue = StableUtils.cloneObject(oriValue);
        if (widget != null) {
            cloned.widget = (Widget) widget.clone();
        }
        return cloned;
    }
}
