/*
 * Base of page pieces: it holds the piece's offset on the page and a pixel resolution. Every
 * derived view (actual size, pixel lists, row and cell lookups, painting and XML) is built from
 * the row and column counts, sizes and cell iterator that subclasses supply. The written XML
 * carries offsets, widths and heights in FU, plus cells with a style index. XMLClippedPage reads
 * that XML back, keeping cell values as text and resolving styles on first use. Lookups rescan the
 * whole cell iterator on each call.
 */
package com.fr.page;

import com.fr.base.DynamicNumberList;
import com.fr.base.Style;
import com.fr.report.cell.CellElement;
import com.fr.report.cell.DefaultPageCellElement;
import com.fr.report.cell.FloatElement;
import com.fr.report.cellcase.CellElementCaseGetter;
import com.fr.stable.core.NodeVisitor;
import com.fr.stable.unit.FU;
import com.fr.stable.unit.UNIT;
import com.fr.stable.web.Repository;
import com.fr.stable.xml.XMLPrintWriter;
import com.fr.stable.xml.XMLableReader;
import com.fr.web.output.Outlet;
import com.fr.xml.SynchronizedStyleList;

import java.awt.Graphics2D;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * 报表页上的一块：若干行与列的单元格，位于页上(offsetX, offsetY)处。
 * 单元格的行列号是在这一块中的行列号。
 */
public abstract class ClippedPage implements ClippedPageProvider, CellElementCaseGetter {

    /**
     * 屏幕的分辨率
     */
    private static final int SCREEN_RESOLUTION = 96;

    /**
     * Used by the dynamic pixel lists; deriveResolution changes this object and returns it rather
     * than a copy. paintPage uses its own resolution argument instead.
     */
    protected int resolution = SCREEN_RESOLUTION;

    /**
     * Offsets come from the page's origin; subclasses may set offsetX directly, as XMLClippedPage
     * does when reading.
     */
    protected UNIT offsetX = UNIT.ZERO;

    protected UNIT offsetY = UNIT.ZERO;

    /**
     * The cell of this piece that starts at the place (Word export reads the piece as a cell case).
     *
     * @return the cell, null when none starts there
     */
    @Override
    public CellElement getCellElement(int column, int row) {
        // Matches only a cell's top-left place, so a place covered by a span but not its start
        // gives null; in ClippedECPage each call clones every cell again.
        Iterator cells = cellIterator();
        while (cells.hasNext()) {
            CellElement cell = (CellElement) cells.next();
            if (cell.getColumn() == column && cell.getRow() == row) {
                return cell;
            }
        }
        return null;
    }

    @Override
    public ClippedPageProvider deriveResolution(int resolution) {
        this.resolution = resolution;
        return this;
    }

    @Override
    public UNIT getOffsetX() {
        return offsetX;
    }

    @Override
    public UNIT getOffsetY() {
        return offsetY;
    }

    public void setOffsetY(UNIT offsetY) {
        this.offsetY = offsetY;
    }

    @Override
    public UNIT getActualWidth() {
        // Zero when there are no columns.
        UNIT width = UNIT.ZERO;
        for (int i = 0; i < getColumnCount(); i++) {
            width = width.add(getColumnWidth(i));
        }
        return width;
    }

    @Override
    public UNIT getActualHeight() {
        UNIT height = UNIT.ZERO;
        for (int i = 0; i < getRowCount(); i++) {
            height = height.add(getRowHeight(i));
        }
        return height;
    }

    @Override
    public DynamicNumberList getColumnWidthDynamicPixList() {
        return columnWidthPixList(resolution);
    }

    @Override
    public DynamicNumberList getRowHeightDynamicPixList() {
        return rowHeightPixList(resolution);
    }

    private DynamicNumberList columnWidthPixList(int resolution) {
        // Entry i holds column i's width converted to whole pixels at the given resolution.
        DynamicNumberList list = new DynamicNumberList(0);
        for (int i = 0; i < getColumnCount(); i++) {
            list.put(i, getColumnWidth(i).toPixI(resolution));
        }
        return list;
    }

    private DynamicNumberList rowHeightPixList(int resolution) {
        DynamicNumberList list = new DynamicNumberList(0);
        for (int i = 0; i < getRowCount(); i++) {
            list.put(i, getRowHeight(i).toPixI(resolution));
        }
        return list;
    }

    /**
     * 第row行的单元格
     */
    @Override
    public Iterator getRow(int row) {
        List<CellElement> cells = new ArrayList<CellElement>();
        Iterator it = cellIterator();
        while (it.hasNext()) {
            CellElement cell = (CellElement) it.next();
            // Matches the start row only, so a cell spanning several rows appears only under its
            // first row.
            if (cell.getRow() == row) {
                cells.add(cell);
            }
        }
        return cells.iterator();
    }

    /**
     * 在页上的位置画出这一块的单元格和悬浮元素
     */
    @Override
    public void paintPage(PagePainterProvider painter, Graphics2D g2d, int resolution) {
        // The lists and offsets are built at the painting resolution passed in, so output at
        // another resolution does not depend on the stored field.
        DynamicNumberList columns = columnWidthPixList(resolution);
        DynamicNumberList rows = rowHeightPixList(resolution);
        int x = offsetX.toPixI(resolution);
        int y = offsetY.toPixI(resolution);
        painter.prepareCell(this, columns, rows, x, y);
        painter.prepareFloat(this, columns, rows, x, y);
    }

    @Override
    public Object output(Outlet outlet, Object cf, Repository repo, String formID, NodeVisitor nv) throws Exception {
        return outlet.clippedPageOutput(this, cf, formID, nv);
    }

    /**
     * 写出位置、列宽、行高和单元格；单元格的格式写成格式表中的序号
     */
    @Override
    public void writeXML(XMLPrintWriter writer) {
        // Offsets and sizes are written as FU values, which XMLClippedPage turns back with
        // FU.getInstance.
        writer.startTAG("ClippedPageAttr").attr("offsetX", offsetX.toFU()).attr("offsetY", offsetY.toFU()).end();
        writer.startTAG("ColumnWidth");
        for (int i = 0; i < getColumnCount(); i++) {
            writer.startTAG("W").attr("v", getColumnWidth(i).toFU()).end();
        }
        writer.end();
        writer.startTAG("RowHeight");
        for (int i = 0; i < getRowCount(); i++) {
            writer.startTAG("H").attr("v", getRowHeight(i).toFU()).end();
        }
        writer.end();
        Iterator cells = cellIterator();
        while (cells.hasNext()) {
            CellElement cell = (CellElement) cells.next();
            // The style is written as its index in the shared synchronized style list, and
            // XMLClippedPage looks it up in the same list. The value is written through
            // String.valueOf, so its type is lost, and floats are not written at all.
            writer.startTAG("C").attr("c", cell.getColumn()).attr("r", cell.getRow())
                    .attr("cs", cell.getColumnSpan()).attr("rs", cell.getRowSpan())
                    .attr("s", SynchronizedStyleList.getSynchronizedStyleList().indexOfStyle(cell.getStyle()));
            // A null value produces the tag with no text.
            if (cell.getValue() != null) {
                writer.textNode(String.valueOf(cell.getValue()));
            }
            writer.end();
        }
    }

    /**
     * 从xml读回的一块：单元格的值为文本
     */
    public static class XMLClippedPage extends ClippedPage {

        /**
         * Filled in tag order, so entry i is local column i.
         */
        private final List<UNIT> columnWidths = new ArrayList<UNIT>();

        private final List<UNIT> rowHeights = new ArrayList<UNIT>();

        private final List<CellElement> cells = new ArrayList<CellElement>();

        /**
         * 各单元格的格式在格式表中的序号；格式表写在页之后，读到单元格时还没有读回，用到单元格时再取格式
         */
        private final List<Integer> styleIndexes = new ArrayList<Integer>();

        private boolean stylesResolved = false;

        @Override
        public void readXML(XMLableReader reader) {
            if (!reader.isChildNode()) {
                return;
            }
            String tagName = reader.getTagName();
            if ("ClippedPageAttr".equals(tagName)) {
                // A missing attribute reads as 0.
                offsetX = FU.getInstance(reader.getAttrAsLong("offsetX", 0));
                offsetY = FU.getInstance(reader.getAttrAsLong("offsetY", 0));
            } else if ("W".equals(tagName)) {
                columnWidths.add(FU.getInstance(reader.getAttrAsLong("v", 0)));
            } else if ("H".equals(tagName)) {
                rowHeights.add(FU.getInstance(reader.getAttrAsLong("v", 0)));
            } else if ("C".equals(tagName)) {
                // Missing spans read as 1, and the value is the element's text, so it is always a
                // string.
                CellElement cell = new DefaultPageCellElement(reader.getAttrAsInt("c", 0), reader.getAttrAsInt("r", 0),
                        reader.getAttrAsInt("cs", 1), reader.getAttrAsInt("rs", 1), reader.getElementValue());
                cells.add(cell);
                // -1 is stored when the cell tag has no style attribute.
                styleIndexes.add(reader.getAttrAsInt("s", -1));
            }
        }

        @Override
        public Iterator cellIterator() {
            // Styles are looked up once, on the first call, and the flag then stops any further
            // lookups; a cell whose index finds no style keeps the style it was built with.
            if (!stylesResolved) {
                for (int i = 0; i < cells.size(); i++) {
                    Style style = SynchronizedStyleList.getSynchronizedStyleList().getStyle(styleIndexes.get(i));
                    if (style != null) {
                        cells.get(i).setStyle(style);
                    }
                }
                stylesResolved = true;
            }
            return cells.iterator();
        }

        @Override
        public Iterator floatIterator() {
            // A new empty list on each call, since floats are never written to XML.
            return new ArrayList<FloatElement>().iterator();
        }

        @Override
        public int getRowCount() {
            return rowHeights.size();
        }

        @Override
        public int getColumnCount() {
            return columnWidths.size();
        }

        @Override
        public UNIT getRowHeight(int row) {
            // Indexes at or past the end of the list give zero.
            return row < rowHeights.size() ? rowHeights.get(row) : UNIT.ZERO;
        }

        @Override
        public UNIT getColumnWidth(int column) {
            return column < columnWidths.size() ? columnWidths.get(column) : UNIT.ZERO;
        }
    }
}
