/*
 * Holds what every cell element shares: the top-left column and row, the spans, the value, the
 * style and the display, paging, expansion, hyperlink and plugin settings, with page and template
 * cells adding their own state on top. Style and optional attributes swap null for a default, so
 * neither field is ever null. The clone copies the value and each setting, so a copy can be edited
 * apart from its source. equals and hashCode rely on place and content alone.
 */
package com.fr.report.cell;

import com.fr.base.Style;
import com.fr.js.NameJavaScriptGroup;
import com.fr.general.ComparatorUtils;
import com.fr.report.cell.cellattr.CellExpandAttr;
import com.fr.report.cell.cellattr.CellGUIAttr;
import com.fr.report.cell.cellattr.CellPageAttr;
import com.fr.report.cell.cellattr.core.attribute.OptionalAttribute;
import com.fr.report.cell.cellattr.core.attribute.SharedOptionalAttribute;
import com.fr.report.fun.CellPropertyProvider;
import com.fr.stable.StableUtils;

import java.util.HashMap;
import java.util.Map;

/**
 * The common part of cell elements: place, span, value, style and display and paging settings.
 */
public abstract class AbstractCellElement implements CellElement {

    /**
     * Column and row of the cell's top-left corner; the spans count columns and rows onward from
     * there.
     */
    private int column;
    private int row;
    private int columnSpan = 1;
    private int rowSpan = 1;
    private Object value;
    private Style style = Style.DEFAULT_STYLE;
    private CellGUIAttr cellGUIAttr;
    private CellPageAttr cellPageAttr;
    private CellExpandAttr cellExpandAttr;
    private NameJavaScriptGroup nameHyperlinkGroup;
    /**
     * Plugin cell properties by tag; this stays null until filled, and getCellAttr then answers
     * null for every tag.
     */
    private Map<String, CellPropertyProvider> cellAttrs;
    /**
     * Starts as the shared empty instance, which clone passes on uncopied; setOptionalAttributes
     * keeps the field from ever being null.
     */
    private OptionalAttribute optionalAttributes = SharedOptionalAttribute.EMPTY_ATTR;

    /**
     * Leaves the cell at column 0, row 0, covering one column and one row, with no value and the
     * default style.
     */
    protected AbstractCellElement() {
    }

    protected AbstractCellElement(int column, int row, int columnSpan, int rowSpan, Object value) {
        this.column = column;
        this.row = row;
        this.columnSpan = columnSpan;
        this.rowSpan = rowSpan;
        this.value = value;
    }

    public int getColumn() {
        return column;
    }

    public void setColumn(int column) {
        this.column = column;
    }

    public int getRow() {
        return row;
    }

    public void setRow(int row) {
        this.row = row;
    }

    public int getColumnSpan() {
        return columnSpan;
    }

    public void setColumnSpan(int columnSpan) {
        this.columnSpan = columnSpan;
    }

    public int getRowSpan() {
        return rowSpan;
    }

    public void setRowSpan(int rowSpan) {
        this.rowSpan = rowSpan;
    }

    public Object getValue() {
        return value;
    }

    public void setValue(Object value) {
        this.value = value;
    }

    public Style getStyle() {
        return style;
    }

    /**
     * @param style the style; null stands for the default style
     */
    public void setStyle(Style style) {
        this.style = style == null ? Style.DEFAULT_STYLE : style;
    }

    public CellGUIAttr getCellGUIAttr() {
        return cellGUIAttr;
    }

    public void setCellGUIAttr(CellGUIAttr cellGUIAttr) {
        this.cellGUIAttr = cellGUIAttr;
    }

    public CellPageAttr getCellPageAttr() {
        return cellPageAttr;
    }

    public void setCellPageAttr(CellPageAttr cellPageAttr) {
        this.cellPageAttr = cellPageAttr;
    }

    public NameJavaScriptGroup getNameHyperlinkGroup() {
        return nameHyperlinkGroup;
    }

    public void setNameHyperlinkGroup(NameJavaScriptGroup nameHyperlinkGroup) {
        this.nameHyperlinkGroup = nameHyperlinkGroup;
    }

    /**
     * @return the optional settings of the cell (hyperlinks, widget ...); shared settings must be
     * copied before they are changed
     */
    public OptionalAttribute getOptionalAttributes() {
        return optionalAttributes;
    }

    public void setOptionalAttributes(OptionalAttribute optionalAttributes) {
        this.optionalAttributes = optionalAttributes == null ? SharedOptionalAttribute.EMPTY_ATTR : optionalAttributes;
    }

    public CellPropertyProvider getCellAttr(String tag) {
        return cellAttrs == null ? null : cellAttrs.get(tag);
    }

    public CellExpandAttr getCellExpandAttr() {
        return cellExpandAttr;
    }

    public void setCellExpandAttr(CellExpandAttr cellExpandAttr) {
        this.cellExpandAttr = cellExpandAttr;
    }

    /**
     * The value and the settings are copied, so the copy can be changed on its own.
     */
    @Override
    public Object clone() throws CloneNotSupportedException {
        AbstractCellElement cloned = (AbstractCellElement) super.clone();
        // The value is copied through StableUtils so editing the copy's value leaves this cell's
        // alone; the style reference stays shared, as Object.clone copied it.
        cloned.value = StableUtils.cloneObject(value);
        if (cellGUIAttr != null) {
            cloned.cellGUIAttr = (CellGUIAttr) cellGUIAttr.clone();
        }
        if (cellPageAttr != null) {
            cloned.cellPageAttr = (CellPageAttr) cellPageAttr.clone();
        }
        if (cellExpandAttr != null) {
            cloned.cellExpandAttr = (CellExpandAttr) cellExpandAttr.clone();
        }
        // Shared instances, the empty one included, are passed on as they are; only a cell's own
        // optional settings are cloned.
        if (!(optionalAttributes instanceof SharedOptionalAttribute)) {
            cloned.optionalAttributes = (OptionalAttribute) optionalAttributes.clone();
        }
        if (cellAttrs != null) {
            // A new map means tags added to one cell do not reach the other, though the property
            // objects inside are the same in both.
            cloned.cellAttrs = new HashMap<String, CellPropertyProvider>(cellAttrs);
        }
        if (nameHyperlinkGroup != null) {
            cloned.nameHyperlinkGroup = (NameJavaScriptGroup) nameHyperlinkGroup.clone();
        }
        return cloned;
    }

    @Override
    public boolean equals(Object o) {
        // Classes must match exactly, so a page cell and a template cell at the same place with
        // the same value are not equal.
        if (o == null || o.getClass() != getClass()) {
            return false;
        }
        AbstractCellElement other = (AbstractCellElement) o;
        // Settings, hyperlinks and optional attributes are left out, so two cells differing only
        // in those compare equal.
        return column == other.column && row == other.row && columnSpan == other.columnSpan && rowSpan == other.rowSpan
                && ComparatorUtils.equals(value, other.value) && ComparatorUtils.equals(style, other.style);
    }

    @Override
    public int hashCode() {
        // Built only from column and row, which equals also compares, so equal cells hash alike;
        // column 2, row 3 gives 65.
        return column * 31 + row;
    }

    @Override
    public String toString() {
        // For example a page cell at column 2, row 3 holding "abc" prints as
        // DefaultPageCellElement[2,3:abc].
        return getClass().getSimpleName() + "[" + column + "," + row + ":" + value + "]";
    }
}
