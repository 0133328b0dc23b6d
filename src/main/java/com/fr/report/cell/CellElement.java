package com.fr.report.cell;

import com.fr.base.Style;
import com.fr.js.NameJavaScriptGroup;
import com.fr.report.cell.cellattr.CellExpandAttr;
import com.fr.report.fun.CellPropertyProvider;
import com.fr.report.cell.cellattr.CellGUIAttr;
import com.fr.report.cell.cellattr.CellPageAttr;

/**
 * A cell of a sheet with its style and its display and paging settings.
 */
public interface CellElement extends Cell, Cloneable {

    Style getStyle();

    void setStyle(Style style);

    /**
     * @return how the cell shows, or null for the default
     */
    CellGUIAttr getCellGUIAttr();

    void setCellGUIAttr(CellGUIAttr cellGUIAttr);

    /**
     * @return the page breaks the cell forces, or null for none
     */
    CellPageAttr getCellPageAttr();

    void setCellPageAttr(CellPageAttr cellPageAttr);

    /**
     * @return the hyperlinks of the cell, or null
     */
    NameJavaScriptGroup getNameHyperlinkGroup();

    void setNameHyperlinkGroup(NameJavaScriptGroup nameHyperlinkGroup);

    /**
     * @param tag the tag a plugin's cell property is registered under
     * @return the cell's property of that tag, or null
     */
    CellPropertyProvider getCellAttr(String tag);

    /**
     * @return how the cell expands (for a result cell, how its template cell expanded), or null
     */
    CellExpandAttr getCellExpandAttr();

    Object clone() throws CloneNotSupportedException;

    /**
     * The value as the cell shows it (what exports write); a cell without a presentation of its
     * own shows its value.
     *
     * @return the shown value
     */
    default Object getShowValue() {
        return getValue();
    }
}
