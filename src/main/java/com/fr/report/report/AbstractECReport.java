/*
 * Keeps a sheet's grid of cells in a cell case, with row heights and column widths in unit lists,
 * float elements in a list whose end is the front, and the roles hidden per column or row in maps
 * keyed by index. Structural edits such as insertColumn or removeRow change the cells, the sizes
 * and the privilege maps in one step, so all three stay aligned by index. Cells fitted to content
 * are first queued by prepare2ShrinkRealWidthOrHeight4Cell, then measured by shrinkToFitPaper with
 * AWT font metrics, which only ever widen or heighten the last column or row a cell covers.
 * readXML is called once per child tag and rebuilds the parts that writeXML emits under the same
 * tag names. clone and copyWithoutCellCase give the copy its own size lists, float list and maps,
 * while some setting objects stay shared.
 */
package com.fr.report.report;

import com.fr.base.DynamicUnitList;
import com.fr.base.Style;
import com.fr.base.present.Present;
import com.fr.general.xml.GeneralXMLTools;
import com.fr.page.ReportHFProvider;
import com.fr.page.ReportPageAttr;
import com.fr.page.ReportPageAttrProvider;
import com.fr.page.ReportSettingsProvider;
import com.fr.report.cell.Cell;
import com.fr.report.cell.CellElement;
import com.fr.report.cell.DefaultTemplateCellElement;
import com.fr.report.cell.TemplateCellElement;
import com.fr.report.cell.AbstractCellElement;
import com.fr.report.cell.cellattr.CellExpandAttr;
import com.fr.report.cell.cellattr.CellGUIAttr;
import com.fr.report.cell.cellattr.CellPageAttr;
import com.fr.report.cell.cellattr.highlight.HighlightGroup;
import com.fr.privilege.finegrain.ColumnRowPrivilegeControl;
import com.fr.privilege.finegrain.PrivilegeControl;
import com.fr.report.cell.FloatElement;
import com.fr.report.cell.cellattr.core.attribute.OptionalAttribute;
import com.fr.report.cell.cellattr.core.attribute.WriteCellElementAttribute;
import com.fr.report.cell.cellattr.core.group.DSColumn;
import com.fr.report.cellcase.CellCase;
import com.fr.report.cellcase.DefaultCellCase;
import com.fr.report.core.ReportHF;
import com.fr.report.stable.ReportSettings;
import com.fr.report.write.ReportWriteAttr;
import com.fr.script.Calculator;
import com.fr.stable.unit.FU;
import com.fr.stable.unit.UNIT;
import com.fr.stable.xml.XMLPrintWriter;
import com.fr.stable.xml.XMLReadable;
import com.fr.stable.xml.XMLable;
import com.fr.stable.xml.XMLableReader;
import com.fr.xml.SynchronizedStyleList;

import java.awt.FontMetrics;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.Set;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * The common part of sheets that are grids of cells: the cells, the column widths and row
 * heights, the float elements, the page settings and the headers and footers.
 */
public abstract class AbstractECReport implements ECReport {

    /**
     * Both privilege maps get an entry only when privilegeControl is first asked for an index, so
     * a lookup alone adds an empty control; writeXML leaves empty controls out.
     */
    private Map<Integer, ColumnRowPrivilegeControl> columnPrivilegeControls = new HashMap<Integer, ColumnRowPrivilegeControl>();
    private Map<Integer, ColumnRowPrivilegeControl> rowPrivilegeControls = new HashMap<Integer, ColumnRowPrivilegeControl>();

    /**
     * Height of a row that was not given one: 19 pixels at 96 dpi.
     */
    public static final UNIT DEFAULT_ROW_HEIGHT = FU.valueOfPix(19, 96);
    /**
     * Width of a column that was not given one: 72 pixels at 96 dpi.
     */
    public static final UNIT DEFAULT_COLUMN_WIDTH = FU.valueOfPix(72, 96);
    /**
     * Headers and footers are kept for the default, first, last, odd and even pages.
     */
    private static final int HF_TYPE_COUNT = 5;
    /**
     * readXML and writeXML both use these tag names, so a change here changes the XML written and
     * the XML that can be read back.
     */
    private static final String CELL_TAG = "C";
    private static final String STYLE_TAG = "Style";
    private static final String PRESENT_TAG = "Present";
    private static final String ROW_HEIGHT_TAG = "RowHeight";
    private static final String COLUMN_WIDTH_TAG = "ColumnWidth";
    private static final String REPORT_SETTINGS_TAG = "ReportSettings";
    private static final String FLOAT_TAG = "FloatElement";
    private static final String WIDGET_TAG = "Widget";
    protected static final String PRIVILEGE_TAG = "PrivilegeControl";
    private static final String COLUMN_PRIVILEGE_TAG = "ColumnPrivilegeControl";
    private static final String ROW_PRIVILEGE_TAG = "RowPrivilegeControl";
    /**
     * Sizes fitted to content are measured in pixels at this resolution.
     */
    private static final int SCREEN_RESOLUTION = 96;
    /**
     * One shared 1x1 image, used only as a source of Graphics2D objects for font metrics;
     * metricsOf creates a fresh graphics object from it for each measurement and disposes it.
     */
    private static final BufferedImage MEASURE_IMAGE = new BufferedImage(1, 1, BufferedImage.TYPE_INT_RGB);

    /**
     * Every cell method delegates to whichever cell case is current; setCellCase can replace this
     * empty default.
     */
    private CellCase cellcase = new DefaultCellCase();
    /**
     * The lists are built with the default sizes above, 19 pixels per row and 72 per column at 96
     * dpi.
     */
    private DynamicUnitList rowHeightList = new DynamicUnitList(DEFAULT_ROW_HEIGHT);
    private DynamicUnitList columnWidthList = new DynamicUnitList(DEFAULT_COLUMN_WIDTH);
    private List<FloatElement> floatElementList = new ArrayList<FloatElement>();
    private ReportSettingsProvider reportSettings;
    private ReportPageAttrProvider reportPageAttr;
    /**
     * Indexed by the header or footer type 0 to 4; getHeader and getFooter return null outside
     * that range, while setHeader and setFooter index the array directly and throw
     * ArrayIndexOutOfBoundsException for such a type.
     */
    private ReportHFProvider[] headers = new ReportHFProvider[HF_TYPE_COUNT];
    private ReportHFProvider[] footers = new ReportHFProvider[HF_TYPE_COUNT];
    /**
     * The cells whose columns (type 1) or rows (type 2) are to fit their content.
     */
    private List<CellElement> shrinkWidthCells = new ArrayList<CellElement>();
    /**
     * shrinkToFitPaper empties both queues after using them, and clone gives the copy new empty
     * queues rather than the queued cells.
     */
    private List<CellElement> shrinkHeightCells = new ArrayList<CellElement>();
    /**
     * Settings kept with the sheet by name, such as its "ReportWriteAttr".
     */
    private Map<String, Object> attributeTargets = new HashMap<String, Object>();

    /**
     * @return the setting of that name, or null
     */
    public Object getAttributeTarget(String name) {
        // readXML stores the submit settings here under ReportWriteAttr.XML_TAG, and writeXML
        // looks them up by that same key.
        return attributeTargets.get(name);
    }

    public void setAttributeTarget(String name, Object target) {
        // A later put under the same name replaces the earlier setting; a null target is kept as
        // is, and writeXML then writes no submit settings since its instanceof test fails.
        attributeTargets.put(name, target);
    }

    protected CellCase getCellCase() {
        return cellcase;
    }

    public void setCellCase(CellCase cellcase) {
        this.cellcase = cellcase;
    }

    /**
     * Adds a cell to the grid; cells it overlaps are removed.
     */
    protected void addCell(CellElement cellElement) {
        cellcase.add(cellElement, true);
    }

    public void addCellElement(CellElement cellElement) {
        addCell(cellElement);
    }

    /**
     * @return the sheet itself, its one element case
     */
    public Iterator iteratorOfElementCase() {
        return Collections.singletonList(this).iterator();
    }

    public int getColumnCount() {
        return cellcase.getColumnCount();
    }

    public int getRowCount() {
        return cellcase.getRowCount();
    }

    public CellElement getCellElement(int column, int row) {
        // The cast needs every cell in the case to be a CellElement, which addCell keeps; the
        // result may be null, as getCellValue and setCellValue expect.
        return (CellElement) cellcase.get(column, row);
    }

    public Object getCellValue(int column, int row) {
        Cell cell = cellcase.get(column, row);
        return cell == null ? null : cell.getValue();
    }

    public void setCellValue(int column, int row, Object value) {
        // When nothing is at the position, a cell of the subclass's kind is made and added first,
        // so even setting null on an empty position adds a cell to the grid.
        CellElement cell = getCellElement(column, row);
        if (cell == null) {
            cell = createDefaultCellElement(column, row);
            addCell(cell);
        }
        cell.setValue(value);
    }

    /**
     * @return a new cell of the kind the sheet keeps, at that position
     */
    protected abstract CellElement createDefaultCellElement(int column, int row);

    /**
     * @return the roles the column is hidden from
     */
    public ColumnRowPrivilegeControl getColumnPrivilegeControl(int column) {
        // Never returns null: privilegeControl creates and stores an empty control on first
        // access, so a read also grows the map.
        return privilegeControl(columnPrivilegeControls, column);
    }

    /**
     * @return the roles the row is hidden from
     */
    public ColumnRowPrivilegeControl getRowPrivilegeControl(int row) {
        return privilegeControl(rowPrivilegeControls, row);
    }

    private static ColumnRowPrivilegeControl privilegeControl(Map<Integer, ColumnRowPrivilegeControl> controls, int index) {
        ColumnRowPrivilegeControl control = controls.get(index);
        if (control == null) {
            control = new ColumnRowPrivilegeControl();
            controls.put(index, control);
        }
        return control;
    }

    /**
     * @return the names of the data sets the cells' data columns read, in the order met
     */
    public Set<String> getCellTableDataSet() {
        // LinkedHashSet keeps the first-met order and drops repeats, so cells reading ds1, ds2,
        // ds1 give [ds1, ds2]; data columns with a null name are skipped.
        Set<String> names = new LinkedHashSet<String>();
        Iterator it = cellIterator();
        while (it.hasNext()) {
            Object value = ((CellElement) it.next()).getValue();
            if (value instanceof DSColumn && ((DSColumn) value).getDSName() != null) {
                names.add(((DSColumn) value).getDSName());
            }
        }
        return names;
    }

    public Iterator cellIterator() {
        return cellcase.cellIterator();
    }

    public Iterator intersect(int column, int row, int columnSpan, int rowSpan) {
        return cellcase.intersect(column, row, columnSpan, rowSpan);
    }

    public Iterator getColumn(int column) {
        return cellcase.getColumn(column);
    }

    public Iterator getRow(int row) {
        return cellcase.getRow(row);
    }

    public CellElement removeCellElement(int column, int row) {
        return (CellElement) cellcase.removeCell(column, row);
    }

    public void removeAllCellElements() {
        cellcase.clear();
    }

    public void merge(int minColumn, int minRow, int maxColumn, int maxRow) {
        // The corner is the cell found at the top-left or a new default one; every cell meeting
        // the rectangle, the corner included, is removed, then the corner alone is added back with
        // the full span, so the other cells' values are dropped. For merge(1, 2, 3, 4) the corner
        // spans 3 columns and 3 rows.
        CellElement corner = getCellElement(minColumn, minRow);
        if (corner == null) {
            corner = createDefaultCellElement(minColumn, minRow);
        }
        // The cells met are copied into a list before removal so the cell case is not changed
        // while its iterator is still running.
        List<Cell> covered = new ArrayList<Cell>();
        for (Iterator it = intersect(minColumn, minRow, maxColumn - minColumn + 1, maxRow - minRow + 1); it.hasNext(); ) {
            covered.add((Cell) it.next());
        }
        for (Cell cell : covered) {
            cellcase.removeCell(cell.getColumn(), cell.getRow());
        }
        // Place and span are set before addCell, so the add removes anything still overlapping the
        // whole rectangle.
        corner.setColumn(minColumn);
        corner.setRow(minRow);
        corner.setColumnSpan(maxColumn - minColumn + 1);
        corner.setRowSpan(maxRow - minRow + 1);
        addCell(corner);
    }

    public void insertColumn(int column) {
        // Cells, widths and column controls move together; leaving one out would attach widths or
        // hidden roles to the wrong column after the insert.
        cellcase.insertColumn(column);
        columnWidthList.insert(column);
        shiftPrivilegeControls(columnPrivilegeControls, column, true);
    }

    public void removeColumn(int column) {
        cellcase.removeColumn(column);
        columnWidthList.remove(column);
        shiftPrivilegeControls(columnPrivilegeControls, column, false);
    }

    public void insertRow(int row) {
        cellcase.insertRow(row);
        rowHeightList.insert(row);
        shiftPrivilegeControls(rowPrivilegeControls, row, true);
    }

    public void removeRow(int row) {
        cellcase.removeRow(row);
        rowHeightList.remove(row);
        shiftPrivilegeControls(rowPrivilegeControls, row, false);
    }

    /**
     * Builds a new map and swaps its contents in, so no key is overwritten before it is moved.
     * Inserting at 2 turns keys {1, 2, 5} into {1, 3, 6}; removing at 2 turns them into {1, 4},
     * dropping the control of the removed index.
     */
    private static void shiftPrivilegeControls(Map<Integer, ColumnRowPrivilegeControl> controls, int index, boolean insert) {
        Map<Integer, ColumnRowPrivilegeControl> shifted = new HashMap<Integer, ColumnRowPrivilegeControl>();
        for (Map.Entry<Integer, ColumnRowPrivilegeControl> entry : controls.entrySet()) {
            int key = entry.getKey();
            if (key < index) {
                shifted.put(key, entry.getValue());
            } else if (insert) {
                shifted.put(key + 1, entry.getValue());
            } else if (key > index) {
                shifted.put(key - 1, entry.getValue());
            }
        }
        controls.clear();
        controls.putAll(shifted);
    }

    public Iterator floatIterator() {
        return floatElementList.iterator();
    }

    public FloatElement getFloatElement(String name) {
        // Linear search for the first element whose name equals the given one; a null name matches
        // nothing and gives null.
        for (FloatElement element : floatElementList) {
            if (name != null && name.equals(element.getName())) {
                return element;
            }
        }
        return null;
    }

    public void addFloatElement(FloatElement floatElement) {
        // Null is ignored so the list never holds null, which writeXML, clone and
        // copyWithoutCellCase need when they call methods on each element.
        if (floatElement != null) {
            floatElementList.add(floatElement);
        }
    }

    public FloatElement removeFloatElement(String name) {
        FloatElement element = getFloatElement(name);
        if (element != null) {
            floatElementList.remove(element);
        }
        return element;
    }

    public boolean removeFloatElement(FloatElement floatElement) {
        return floatElementList.remove(floatElement);
    }

    public void removeAllFloatElements() {
        floatElementList.clear();
    }

    public void bringFloatElementForward(FloatElement floatElement) {
        // The list's end is the front, as bringFloatElementToFront shows; moving forward swaps
        // with the next element and does nothing for the last element or one not in the list
        // (index -1).
        int index = floatElementList.indexOf(floatElement);
        if (index >= 0 && index < floatElementList.size() - 1) {
            floatElementList.set(index, floatElementList.get(index + 1));
            floatElementList.set(index + 1, floatElement);
        }
    }

    public void bringFloatElementToFront(FloatElement floatElement) {
        // remove returns false for an element not in the list, so only present elements are moved
        // to the front.
        if (floatElementList.remove(floatElement)) {
            floatElementList.add(floatElement);
        }
    }

    public void sendFloatElementBackward(FloatElement floatElement) {
        // Moving backward swaps with the previous element; nothing happens at index 0 or for an
        // element not in the list.
        int index = floatElementList.indexOf(floatElement);
        if (index > 0) {
            floatElementList.set(index, floatElementList.get(index - 1));
            floatElementList.set(index - 1, floatElement);
        }
    }

    public void sendFloatElementToBack(FloatElement floatElement) {
        if (floatElementList.remove(floatElement)) {
            floatElementList.add(0, floatElement);
        }
    }

    public UNIT getColumnWidth(int column) {
        return columnWidthList.get(column);
    }

    public void setColumnWidth(int column, UNIT width) {
        columnWidthList.set(column, width);
    }

    public UNIT getRowHeight(int row) {
        return rowHeightList.get(row);
    }

    public void setRowHeight(int row, UNIT height) {
        rowHeightList.set(row, height);
    }

    public DynamicUnitList getColumnWidthList_DEC() {
        return columnWidthList;
    }

    public DynamicUnitList getRowHeightList_DEC() {
        return rowHeightList;
    }

    public ReportPageAttrProvider getReportPageAttr() {
        return reportPageAttr;
    }

    public void setReportPageAttr(ReportPageAttrProvider reportPageAttr) {
        this.reportPageAttr = reportPageAttr;
    }

    public ReportSettingsProvider getReportSettings() {
        return reportSettings;
    }

    public void setReportSettings(ReportSettingsProvider reportSettings) {
        this.reportSettings = reportSettings;
    }

    public ReportHFProvider getHeader(int type) {
        // Types outside 0 to 4 give null instead of throwing.
        return type >= 0 && type < HF_TYPE_COUNT ? headers[type] : null;
    }

    public void setHeader(int type, ReportHFProvider header) {
        headers[type] = header;
    }

    public void setHeader(int type, ReportHF header) {
        // Casts and forwards, so both overloads store into the same array.
        setHeader(type, (ReportHFProvider) header);
    }

    public ReportHFProvider getFooter(int type) {
        return type >= 0 && type < HF_TYPE_COUNT ? footers[type] : null;
    }

    public void setFooter(int type, ReportHFProvider footer) {
        footers[type] = footer;
    }

    public void setFooter(int type, ReportHF footer) {
        setFooter(type, (ReportHFProvider) footer);
    }

    public boolean isElementCaseReport() {
        return true;
    }

    public void shrinkTOFitRowHeightForCellElement(CellElement cellElement) {
        fitRowHeight(cellElement);
    }

    public void shrinkTOFitColumnWidthForCellElement(CellElement cellElement) {
        fitColumnWidth(cellElement);
    }

    public void prepare2ShrinkRealWidthOrHeight4Cell(CellElement cellElement, int type) {
        // Type 1 queues a width fit and type 2 a height fit; any other type is ignored, and
        // nothing is measured until shrinkToFitPaper runs.
        if (type == 1) {
            shrinkWidthCells.add(cellElement);
        } else if (type == 2) {
            shrinkHeightCells.add(cellElement);
        }
    }

    public void shrinkToFitPaper(Calculator calculator) {
        // Widths are fitted before heights and the calculator is not used here. A cell queued
        // twice is harmless, since after the first fit the size already suffices and the second
        // fit changes nothing; clearing afterwards makes a second call do nothing until cells are
        // queued again.
        for (CellElement cell : shrinkWidthCells) {
            fitColumnWidth(cell);
        }
        for (CellElement cell : shrinkHeightCells) {
            fitRowHeight(cell);
        }
        shrinkWidthCells.clear();
        shrinkHeightCells.clear();
    }

    /**
     * Makes the rows of the cell as high as its text needs, one line per line of text in the
     * cell's font; any extra height goes to the last row it covers.
     */
    protected void fitRowHeight(CellElement cellElement) {
        FontMetrics metrics = metricsOf(cellElement);
        String text = textOf(cellElement);
        // Splitting with limit -1 keeps trailing empty lines, so "a\nb\n" counts 3 lines, and
        // empty text counts as one line.
        int lines = text.isEmpty() ? 1 : text.split("\n", -1).length;
        // Two pixels are added to the line height sum: 2 lines of a 16 pixel font need 34 pixels.
        int needed = lines * metrics.getHeight() + 2;
        // All rows but the last keep their heights; only when the total falls short is the last
        // row set to the need less the others. A cell over rows 3 and 4 at 19 pixels each that
        // needs 50 pixels has others 19 and total 38, so row 4 becomes 31 pixels; rows are never
        // made lower.
        int lastRow = cellElement.getRow() + cellElement.getRowSpan() - 1;
        int others = 0;
        for (int r = cellElement.getRow(); r < lastRow; r++) {
            others += toPix(getRowHeight(r));
        }
        if (needed > others + toPix(getRowHeight(lastRow))) {
            setRowHeight(lastRow, FU.valueOfPix(needed - others, SCREEN_RESOLUTION));
        }
    }

    /**
     * Makes the columns of the cell as wide as its widest line of text needs, with the style's
     * padding; any extra width goes to the last column it covers.
     */
    protected void fitColumnWidth(CellElement cellElement) {
        FontMetrics metrics = metricsOf(cellElement);
        int needed = 0;
        // The need is the widest line in pixels; limit -1 keeps empty lines, which add width 0.
        for (String line : textOf(cellElement).split("\n", -1)) {
            needed = Math.max(needed, metrics.stringWidth(line));
        }
        Style style = cellElement.getStyle() == null ? Style.DEFAULT_STYLE : cellElement.getStyle();
        // Padding on both sides plus two pixels: a widest line of 60 pixels with padding 2 and 2
        // needs 66, so a single 72 pixel column is left as it is.
        needed += style.getPaddingLeft() + style.getPaddingRight() + 2;
        // As with rows, only the last covered column grows, by the shortfall over the widths of
        // the columns before it.
        int lastColumn = cellElement.getColumn() + cellElement.getColumnSpan() - 1;
        int others = 0;
        for (int c = cellElement.getColumn(); c < lastColumn; c++) {
            others += toPix(getColumnWidth(c));
        }
        if (needed > others + toPix(getColumnWidth(lastColumn))) {
            setColumnWidth(lastColumn, FU.valueOfPix(needed - others, SCREEN_RESOLUTION));
        }
    }

    private static int toPix(UNIT unit) {
        // Sizes are compared in whole pixels at the same 96 dpi used to set them.
        return unit.toPixI(SCREEN_RESOLUTION);
    }

    private static String textOf(CellElement cellElement) {
        Object value = cellElement.getValue();
        // A null value measures as empty text: one line high and, for width, only padding plus two
        // pixels.
        return value == null ? "" : value.toString();
    }

    private static FontMetrics metricsOf(CellElement cellElement) {
        // A cell without a style is measured with the default style's font.
        Style style = cellElement.getStyle() == null ? Style.DEFAULT_STYLE : cellElement.getStyle();
        Graphics2D g = MEASURE_IMAGE.createGraphics();
        try {
            return g.getFontMetrics(style.getFRFont());
        } finally {
            g.dispose();
        }
    }

    /**
     * Reads what {@link #writeXML} writes: the cells, the float elements, the roles columns and
     * rows are hidden from, the row heights and column widths, the page settings and the submit
     * settings.
     */
    public void readXML(XMLableReader reader) {
        // Called for each node of the report's tag; only child nodes are handled, and tags not
        // named below are skipped without error.
        if (!reader.isChildNode()) {
            return;
        }
        if (CELL_TAG.equals(reader.getTagName())) {
            // Missing "c" and "r" default to 0 and missing "cs" and "rs" to 1; the cell is filled
            // by the inner reader before addCell, so it enters the grid with its full span and
            // removes whatever it overlaps then.
            final CellElement cell = createDefaultCellElement(reader.getAttrAsInt("c", 0), reader.getAttrAsInt("r", 0));
            cell.setColumnSpan(reader.getAttrAsInt("cs", 1));
            cell.setRowSpan(reader.getAttrAsInt("rs", 1));
            reader.readXMLObject(new XMLReadable() {
                public void readXML(XMLableReader r) {
                    if (r.isChildNode()) {
                        readCellPart(r, cell);
                    }
                }
            });
            addCell(cell);
        } else if (FLOAT_TAG.equals(reader.getTagName())) {
            addFloatElement(readFloatElement(reader));
        } else if (COLUMN_PRIVILEGE_TAG.equals(reader.getTagName())) {
            // Reads into the control for index "i", created when absent, so a repeated index reads
            // into the same control.
            reader.readXMLObject(getColumnPrivilegeControl(reader.getAttrAsInt("i", 0)));
        } else if (ROW_PRIVILEGE_TAG.equals(reader.getTagName())) {
            reader.readXMLObject(getRowPrivilegeControl(reader.getAttrAsInt("i", 0)));
        } else if (ROW_HEIGHT_TAG.equals(reader.getTagName())) {
            readSizes(reader, rowHeightList);
        } else if (COLUMN_WIDTH_TAG.equals(reader.getTagName())) {
            readSizes(reader, columnWidthList);
        } else if (REPORT_SETTINGS_TAG.equals(reader.getTagName())) {
            // A fresh settings object replaces any read before; reading happens before the field
            // is set.
            ReportSettings settings = new ReportSettings();
            reader.readXMLObject(settings);
            reportSettings = settings;
        } else if (ReportPageAttr.XML_TAG.equals(reader.getTagName())) {
            reportPageAttr = (ReportPageAttr) reader.readXMLObject(new ReportPageAttr());
        } else if (ReportWriteAttr.XML_TAG.equals(reader.getTagName())) {
            // Kept under the tag name, the key writeXML looks up.
            setAttributeTarget(ReportWriteAttr.XML_TAG, reader.readXMLObject(new ReportWriteAttr()));
        }
    }

    /**
     * Reads one part of a cell: its value ("O"), style, display, paging, widget and, for a
     * template cell, expansion, presentation, conditional formats and the roles it is hidden from.
     */
    private static void readCellPart(XMLableReader r, CellElement cell) {
        String tag = r.getTagName();
        // "O" holds the value, the same tag readFloatElement reads an element's value from.
        if ("O".equals(tag)) {
            cell.setValue(GeneralXMLTools.readObject(r));
        } else if (STYLE_TAG.equals(tag)) {
            cell.setStyle(SynchronizedStyleList.readStyle(r));
        } else if (CellGUIAttr.XML_TAG.equals(tag)) {
            cell.setCellGUIAttr((CellGUIAttr) r.readXMLObject(new CellGUIAttr()));
        } else if (CellPageAttr.XML_TAG.equals(tag)) {
            cell.setCellPageAttr((CellPageAttr) r.readXMLObject(new CellPageAttr()));
        } else if (WIDGET_TAG.equals(tag) && cell instanceof AbstractCellElement) {
            OptionalAttribute attributes = new OptionalAttribute();
            attributes.put(WriteCellElementAttribute.WIDGET, GeneralXMLTools.readXMLable(r));
            ((AbstractCellElement) cell).setOptionalAttributes(attributes);
        } else if (cell instanceof TemplateCellElement) {
            TemplateCellElement templateCell = (TemplateCellElement) cell;
            if (CellExpandAttr.XML_TAG.equals(tag)) {
                templateCell.setCellExpandAttr((CellExpandAttr) r.readXMLObject(new CellExpandAttr()));
            } else if (PRESENT_TAG.equals(tag)) {
                templateCell.setPresent((Present) GeneralXMLTools.readXMLable(r));
            } else if (HighlightGroup.XML_TAG.equals(tag) && cell instanceof DefaultTemplateCellElement) {
                ((DefaultTemplateCellElement) cell).setHighlightGroup((HighlightGroup) r.readXMLObject(new HighlightGroup()));
            } else if (PRIVILEGE_TAG.equals(tag)) {
                // Read into the cell's existing control rather than a new one.
                r.readXMLObject(templateCell.getCellPrivilegeControl());
            }
        }
    }

    /**
     * A float element: its name, place and size (FU) as attributes; its value ("O"), style and
     * the roles it is hidden from inside.
     */
    private static FloatElement readFloatElement(XMLableReader reader) {
        // A missing name stays null, so getFloatElement can never find the element by name;
        // missing place and size become 0 FU.
        final FloatElement element = new FloatElement();
        element.setName(reader.getAttrAsString("name", null));
        element.setLeftDistance(FU.getInstance(reader.getAttrAsLong("left", 0)));
        element.setTopDistance(FU.getInstance(reader.getAttrAsLong("top", 0)));
        element.setWidth(FU.getInstance(reader.getAttrAsLong("width", 0)));
        element.setHeight(FU.getInstance(reader.getAttrAsLong("height", 0)));
        reader.readXMLObject(new XMLReadable() {
            public void readXML(XMLableReader r) {
                if (!r.isChildNode()) {
                    return;
                }
                if ("O".equals(r.getTagName())) {
                    element.setValue(GeneralXMLTools.readObject(r));
                } else if (STYLE_TAG.equals(r.getTagName())) {
                    element.setStyle(SynchronizedStyleList.readStyle(r));
                } else if (PRIVILEGE_TAG.equals(r.getTagName())) {
                    r.readXMLObject(element.getFloatPrivilegeControl());
                }
            }
        });
        return element;
    }

    private static void writeFloatElement(XMLPrintWriter writer, FloatElement element) {
        // Place and size are written as FU longs, null units as 0, matching FU.getInstance on the
        // read side.
        writer.startTAG(FLOAT_TAG).attr("name", element.getName())
                .attr("left", toFU(element.getLeftDistance())).attr("top", toFU(element.getTopDistance()))
                .attr("width", toFU(element.getWidth())).attr("height", toFU(element.getHeight()));
        GeneralXMLTools.writeObject(writer, element.getValue());
        // The style is written only when set and not the default; when absent, the reader leaves
        // the style unset.
        if (element.getStyle() != null && !Style.DEFAULT_STYLE.equals(element.getStyle())) {
            SynchronizedStyleList.writeStyle(writer, element.getStyle());
        }
        writePrivilegeControl(writer, element.getFloatPrivilegeControl());
        writer.end();
    }

    private static long toFU(UNIT unit) {
        return unit == null ? 0 : unit.toFU();
    }

    /**
     * Writes the roles a part is hidden from in a "PrivilegeControl" tag, when there are any.
     */
    protected static void writePrivilegeControl(XMLPrintWriter writer, PrivilegeControl control) {
        // An empty control writes nothing, so on reading the part keeps its default control.
        if (!control.isEmpty()) {
            writer.startTAG(PRIVILEGE_TAG);
            control.writeXML(writer);
            writer.end();
        }
    }

    /**
     * Each column or row hidden from roles, by its index "i", in index order.
     */
    private static void writePrivilegeControls(XMLPrintWriter writer, String tag, Map<Integer, ColumnRowPrivilegeControl> controls) {
        // Copying into a TreeMap sorts by index, giving the same output order whatever the
        // HashMap's order is.
        for (Map.Entry<Integer, ColumnRowPrivilegeControl> entry : new TreeMap<Integer, ColumnRowPrivilegeControl>(controls).entrySet()) {
            if (!entry.getValue().isEmpty()) {
                writer.startTAG(tag).attr("i", entry.getKey());
                entry.getValue().writeXML(writer);
                writer.end();
            }
        }
    }

    /**
     * Sizes are written as FU, separated by commas, from index 0.
     */
    private static void readSizes(XMLableReader reader, DynamicUnitList list) {
        String text = reader.getElementValue();
        // Missing or blank text leaves the list unchanged.
        if (text == null || text.trim().isEmpty()) {
            return;
        }
        // Sizes are set from index 0 on: "100,200" sets indices 0 and 1; an entry that is not a
        // whole number throws NumberFormatException.
        String[] sizes = text.trim().split(",");
        for (int i = 0; i < sizes.length; i++) {
            list.setToFU(i, Long.parseLong(sizes[i].trim()));
        }
    }

    private static void writeSizes(XMLPrintWriter writer, String tag, DynamicUnitList list) {
        // An empty list writes no tag, and reading then leaves the list as built.
        if (list.size() == 0) {
            return;
        }
        StringBuilder text = new StringBuilder();
        for (int i = 0; i < list.size(); i++) {
            // A comma goes before each size but the first, giving "100,200,300".
            text.append(i == 0 ? "" : ",").append(list.get(i).toFU());
        }
        writer.startTAG(tag).textNode(text.toString()).end();
    }

    /**
     * Writes each cell with its place, span, value, style (when not the default), display and
     * paging settings, widget and, for a template cell, its expansion, presentation, conditional
     * formats and the roles it is hidden from; then the float elements, the roles columns and rows
     * are hidden from, the row heights, column widths, page settings and submit settings.
     */
    public void writeXML(XMLPrintWriter writer) {
        // Cells are written in the cell case's iteration order, each with its place and span as
        // attributes.
        for (Iterator it = cellIterator(); it.hasNext(); ) {
            CellElement cell = (CellElement) it.next();
            writer.startTAG(CELL_TAG).attr("c", cell.getColumn()).attr("r", cell.getRow())
                    .attr("cs", cell.getColumnSpan()).attr("rs", cell.getRowSpan());
            GeneralXMLTools.writeObject(writer, cell.getValue());
            if (cell.getStyle() != null && !Style.DEFAULT_STYLE.equals(cell.getStyle())) {
                SynchronizedStyleList.writeStyle(writer, cell.getStyle());
            }
            if (cell.getCellGUIAttr() != null) {
                cell.getCellGUIAttr().writeXML(writer);
            }
            if (cell.getCellPageAttr() != null) {
                cell.getCellPageAttr().writeXML(writer);
            }
            // These parts exist only on template cells, matching the instanceof tests in
            // readCellPart.
            if (cell instanceof TemplateCellElement) {
                TemplateCellElement templateCell = (TemplateCellElement) cell;
                if (templateCell.getCellExpandAttr() != null) {
                    templateCell.getCellExpandAttr().writeXML(writer);
                }
                GeneralXMLTools.writeXMLable(writer, templateCell.getPresent(), PRESENT_TAG);
                if (templateCell.getHighlightGroup() != null) {
                    writer.startTAG(HighlightGroup.XML_TAG);
                    templateCell.getHighlightGroup().writeXML(writer);
                    writer.end();
                }
                writePrivilegeControl(writer, templateCell.getCellPrivilegeControl());
            }
            if (cell instanceof AbstractCellElement) {
                // The widget value must be XMLable, or the cast throws ClassCastException.
                Object widget = ((AbstractCellElement) cell).getOptionalAttributes().get(WriteCellElementAttribute.WIDGET);
                GeneralXMLTools.writeXMLable(writer, (XMLable) widget, WIDGET_TAG);
            }
            writer.end();
        }
        for (FloatElement element : floatElementList) {
            writeFloatElement(writer, element);
        }
        // Privilege controls, sizes and settings follow the cells; readXML picks each one by tag
        // name.
        writePrivilegeControls(writer, COLUMN_PRIVILEGE_TAG, columnPrivilegeControls);
        writePrivilegeControls(writer, ROW_PRIVILEGE_TAG, rowPrivilegeControls);
        writeSizes(writer, ROW_HEIGHT_TAG, rowHeightList);
        writeSizes(writer, COLUMN_WIDTH_TAG, columnWidthList);
        if (reportSettings != null) {
            reportSettings.writeXML(writer);
        }
        // Only a ReportPageAttr is written; other page attribute providers are not saved.
        if (reportPageAttr instanceof ReportPageAttr) {
            ((ReportPageAttr) reportPageAttr).writeXML(writer);
        }
        Object writeAttr = getAttributeTarget(ReportWriteAttr.XML_TAG);
        // The submit settings are written only when they are a ReportWriteAttr, wrapped in the tag
        // readXML matches.
        if (writeAttr instanceof ReportWriteAttr) {
            writer.startTAG(ReportWriteAttr.XML_TAG);
            ((ReportWriteAttr) writeAttr).writeXML(writer);
            writer.end();
        }
    }

    /**
     * Copies everything but the cells into the target: sizes, float elements, page settings,
     * headers and footers, and the named settings.
     */
    protected void copyWithoutCellCase(AbstractECReport target) throws CloneNotSupportedException {
        // Sizes, float elements and report settings are cloned; the page attribute object is
        // shared, the header and footer arrays are new arrays holding the same objects, and the
        // named settings map is new with the same values. Cells, privilege maps and shrink queues
        // of the target are left alone.
        target.rowHeightList = (DynamicUnitList) rowHeightList.clone();
        target.columnWidthList = (DynamicUnitList) columnWidthList.clone();
        target.floatElementList = new ArrayList<FloatElement>();
        for (FloatElement element : floatElementList) {
            target.floatElementList.add((FloatElement) element.clone());
        }
        target.reportSettings = reportSettings == null ? null : (ReportSettingsProvider) reportSettings.clone();
        target.reportPageAttr = reportPageAttr;
        target.headers = headers.clone();
        target.footers = footers.clone();
        target.attributeTargets = new HashMap<String, Object>(attributeTargets);
    }

    /**
     * Gives the target the settings of this sheet that do not change with its cells: sizes, float
     * elements, page settings, headers and footers and the named settings.
     */
    public void copyReadOnlyAttr(AbstractECReport target) {
        // The checked exception is rethrown unchecked, so callers need no throws clause.
        try {
            copyWithoutCellCase(target);
        } catch (CloneNotSupportedException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * Lets the sheet keep only cacheSize of its cells in memory, moving the others out step rows
     * (columns when loopColumn) at a time. The cell case of a sheet keeps every cell in memory,
     * so here nothing is moved out; a block calculated by an actor hands this to the actor
     * (ResultECBlock).
     *
     * @param cacheSize  the number of cells kept in memory
     * @param step       the number of rows or columns moved out at a time
     * @param loopColumn true to move out by columns
     */
    public void cacheCellElement(int cacheSize, int step, boolean loopColumn) {
    }

    /**
     * Lets the cells kept out of memory be freed.
     */
    public void releaseCellElementCache() {
        // Delegates to the current cell case.
        cellcase.releaseCache();
    }

    @Override
    public Object clone() throws CloneNotSupportedException {
        // super.clone copies the fields, then each list and map is replaced so changes to the copy
        // do not reach this sheet's containers. The privilege maps are new but hold the same
        // control objects, the page attribute is shared, report settings are cloned when present,
        // and the shrink queues start empty.
        AbstractECReport cloned = (AbstractECReport) super.clone();
        cloned.cellcase = (CellCase) cellcase.clone();
        cloned.rowHeightList = (DynamicUnitList) rowHeightList.clone();
        cloned.columnWidthList = (DynamicUnitList) columnWidthList.clone();
        cloned.floatElementList = new ArrayList<FloatElement>();
        for (FloatElement element : floatElementList) {
            cloned.floatElementList.add((FloatElement) element.clone());
        }
        cloned.headers = headers.clone();
        cloned.footers = footers.clone();
        cloned.shrinkWidthCells = new ArrayList<CellElement>();
        cloned.shrinkHeightCells = new ArrayList<CellElement>();
        cloned.attributeTargets = new HashMap<String, Object>(attributeTargets);
        cloned.columnPrivilegeControls = new HashMap<Integer, ColumnRowPrivilegeControl>(columnPrivilegeControls);
        cloned.rowPrivilegeControls = new HashMap<Integer, ColumnRowPrivilegeControl>(rowPrivilegeControls);
        if (reportSettings != null) {
            cloned.reportSettings = (ReportSettingsProvider) reportSettings.clone();
        }
        return cloned;
    }
}
