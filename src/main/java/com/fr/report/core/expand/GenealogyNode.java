package com.fr.report.core.expand;

import com.fr.report.cell.TemplateCellElement;
import com.fr.stable.script.CalculatorKey;

import java.util.List;

/**
 * A template cell in the family tree of a sheet: its left parent, its up parent and the cells that
 * have it as a parent.
 */
public class GenealogyNode {

    /**
     * Calculator attribute holding the node whose cell is being worked out.
     */
    public static final CalculatorKey CURRENT_CELL = CalculatorKey.createKey("CURRENT_CELL");

    public TemplateCellElement cellElement;
    /**
     * The same template cell; the layered reports read it by this name.
     */
    public TemplateCellElement element;
    /**
     * The same template cell again; the layer page report reads it by this name.
     */
    public TemplateCellElement templateCell;
    public GenealogyNode leftParent;
    public GenealogyNode upParent;
    /**
     * The children, in the order they were linked; null while there are none.
     */
    public List<GenealogyNode> children;

    private ExpandInfo expandInfo;
    /**
     * True when this cell's formula names the place of a cell under its parent, so the paged
     * sheet lays it out after the sibling cells that don't.
     */
    private boolean referenced;

    public GenealogyNode(TemplateCellElement cellElement, GenealogyNode leftParent, GenealogyNode upParent) {
        this.cellElement = cellElement;
        this.element = cellElement;
        this.templateCell = cellElement;
        this.leftParent = leftParent;
        this.upParent = upParent;
    }

    public boolean isReferenced() {
        return referenced;
    }

    public void setReferenced(boolean referenced) {
        this.referenced = referenced;
    }

    /**
     * @return the area the cell and all its descendants cover, worked out once
     */
    public ExpandInfo getExpandInfo() {
        if (expandInfo == null) {
            ExpandInfo info = new ExpandInfo(cellElement.getColumn(), cellElement.getRow(),
                    cellElement.getColumn() + cellElement.getColumnSpan() - 1,
                    cellElement.getRow() + cellElement.getRowSpan() - 1);
            if (children != null) {
                for (GenealogyNode child : children) {
                    info.include(child.getExpandInfo());
                }
            }
            expandInfo = info;
        }
        return expandInfo;
    }

    @Override
    public String toString() {
        return "GN:" + cellElement;
    }

    /**
     * The area of the template a cell takes with it when it expands: its own cell and the cells
     * of all its descendants. Bounds are template columns and rows, both ends included.
     */
    public static class ExpandInfo {

        public int startColumn;
        public int startRow;
        public int endColumn;
        public int endRow;

        public ExpandInfo(int startColumn, int startRow, int endColumn, int endRow) {
            this.startColumn = startColumn;
            this.startRow = startRow;
            this.endColumn = endColumn;
            this.endRow = endRow;
        }

        /**
         * Grows the area so it also covers the other one.
         */
        void include(ExpandInfo other) {
            startColumn = Math.min(startColumn, other.startColumn);
            startRow = Math.min(startRow, other.startRow);
            endColumn = Math.max(endColumn, other.endColumn);
            endRow = Math.max(endRow, other.endRow);
        }
    }
}
