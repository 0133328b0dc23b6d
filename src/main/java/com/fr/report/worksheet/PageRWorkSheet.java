package com.fr.report.worksheet;

import com.fr.base.DynamicUnitList;
import com.fr.page.ClippedPageProvider;
import com.fr.page.PageSetProvider;
import com.fr.page.PaperSettingProvider;
import com.fr.page.ReportPageAttrProvider;
import com.fr.page.ReportPageProvider;
import com.fr.page.ReportSettingsProvider;
import com.fr.report.ReportHelper;
import com.fr.report.cell.CellElement;
import com.fr.report.cell.cellattr.CellPageAttr;
import com.fr.report.core.ReportUtils;
import com.fr.report.report.PageECReport;
import com.fr.stable.FT;
import com.fr.stable.bridge.StableFactory;
import com.fr.stable.unit.UNIT;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

/**
 * A calculated sheet shown page by page.
 */
public class PageRWorkSheet extends AbstractResECWorkSheet implements PageECReport {

    public PageRWorkSheet() {
    }

    /**
     * @return a copy of the sheet with everything but its cells
     */
    public PageRWorkSheet cloneWithoutCell() throws CloneNotSupportedException {
        PageRWorkSheet copy = new PageRWorkSheet();
        copyWithoutCellCase(copy);
        copy.setResultWorkBook(getResultWorkBook());
        copy.setRowMappingArray(getRowMappingArray());
        copy.setColumnMappingArray(getColumnMappingArray());
        return copy;
    }

    /**
     * The sheet cut into pages of paper, numbered as the paged sheets number theirs: across the
     * column ranges first, then down the row groups. Columns are cut by the printable width as
     * PagedReportSheet and LayerPageReport cut theirs; rows by the printable height and before
     * the rows the cells' page breaks name. The repeated header rows of the page attributes head
     * every page after them, the repeated footer rows end every page before them.
     *
     * @param paper the paper to cut by, null for the sheet's own
     * @return the pages
     */
    public PageSetProvider generateReportPageSet(PaperSettingProvider paper) {
        ReportSettingsProvider settings = ReportUtils.getReportSettings(this);
        PaperSettingProvider paperSetting = paper == null ? settings.getPaperSetting() : paper;
        UNIT[] paperWH = ReportHelper.getPaperPaintWidthAndHeight(paperSetting, settings);
        List<FT> columnRanges = columnRanges(paperWH[0].toFU());
        List<FT[]> rowGroups = rowGroups(paperWH[1].toFU());
        ReportPageProvider[] pages = new ReportPageProvider[rowGroups.size() * columnRanges.size()];
        for (int i = 0; i < pages.length; i++) {
            int x = i % columnRanges.size();
            int y = i / columnRanges.size();
            pages[i] = StableFactory.getMarkedInstanceObjectFromClass("ReportPage", new Object[]{this, i + 1, x, y},
                    ReportPageProvider.class);
            pages[i].addClippedPage(StableFactory.getMarkedInstanceObjectFromClass("ClippedECPage", new Object[]{this, this, i + 1,
                    paperSetting, rowGroups.get(y), new FT[]{columnRanges.get(x)}, x, y}, ClippedPageProvider.class));
            pages[i].setTotalPages(pages.length);
        }
        return StableFactory.getMarkedInstanceObjectFromClass("ArrayPageSet", new Object[]{pages, true}, PageSetProvider.class);
    }

    /**
     * A column that would overflow the width starts a new range; one wider than the width gets a
     * range to itself.
     */
    private List<FT> columnRanges(long width) {
        DynamicUnitList columnWidths = ReportHelper.getColumnWidthList(this);
        List<FT> ranges = new ArrayList<FT>();
        FT range = new FT(0, 1);
        ranges.add(range);
        long sum = 0;
        for (int i = 0; i < getColumnCount(); i++) {
            sum += columnWidths.get(i).toFU();
            if (sum > width && i > range.getFrom()) {
                range = new FT(i, i + 1);
                ranges.add(range);
                sum = columnWidths.get(i).toFU();
            } else {
                range.setTo(i + 1);
            }
        }
        return ranges;
    }

    /**
     * Each group is the rows of one page: the repeated header rows, the page's own rows and the
     * repeated footer rows, whose height each page keeps free.
     */
    private List<FT[]> rowGroups(long height) {
        ReportPageAttrProvider attr = getReportPageAttr();
        FT header = attr == null ? null : repeatRange(attr.getRepeatHeaderRowFrom(), attr.getRepeatHeaderRowTo());
        FT footer = attr == null ? null : repeatRange(attr.getRepeatFooterRowFrom(), attr.getRepeatFooterRowTo());
        Set<Integer> breakRows = pageBreakRows();
        List<FT[]> groups = new ArrayList<FT[]>();
        int from = 0;
        long used = 0;
        for (int row = 0; row < getRowCount(); row++) {
            long rowHeight = getRowHeight(row).toFU();
            long reserved = footer != null && row < footer.getFrom() ? heightOf(footer) : 0;
            if (row > from && (breakRows.contains(row) || used + rowHeight + reserved > height)) {
                groups.add(rowGroup(header, from, row, footer));
                from = row;
                used = header != null && row >= header.getTo() ? heightOf(header) : 0;
            }
            used += rowHeight;
        }
        groups.add(rowGroup(header, from, getRowCount(), footer));
        return groups;
    }

    /**
     * The repeat ranges are template rows: they repeat the result rows made from them, from the
     * first to the last; a range that made no row repeats nothing.
     */
    private FT repeatRange(int from, int to) {
        if (to < from || from < 0) {
            return null;
        }
        int[] mapping = getRowMappingArray();
        FT range = null;
        for (int row = 0; row < getRowCount(); row++) {
            int templateRow = mapping == null || row >= mapping.length ? row : mapping[row];
            if (templateRow >= from && templateRow <= to) {
                range = range == null ? new FT(row, row + 1) : new FT(range.getFrom(), row + 1);
            }
        }
        return range;
    }

    private static FT[] rowGroup(FT header, int from, int to, FT footer) {
        List<FT> ranges = new ArrayList<FT>();
        if (header != null && from >= header.getTo()) {
            ranges.add(header);
        }
        ranges.add(new FT(from, to));
        if (footer != null && to <= footer.getFrom()) {
            ranges.add(footer);
        }
        return ranges.toArray(new FT[0]);
    }

    private long heightOf(FT rows) {
        long height = 0;
        for (int row = rows.getFrom(); row < rows.getTo(); row++) {
            height += getRowHeight(row).toFU();
        }
        return height;
    }

    /**
     * @return the rows a page starts at: a cell's own row for a break before it, the row after it
     * for a break after it
     */
    private Set<Integer> pageBreakRows() {
        Set<Integer> rows = new HashSet<Integer>();
        Iterator it = cellIterator();
        while (it.hasNext()) {
            CellElement cell = (CellElement) it.next();
            CellPageAttr pageAttr = cell.getCellPageAttr();
            if (pageAttr != null && pageAttr.isPageBeforeRow()) {
                rows.add(cell.getRow());
            }
            if (pageAttr != null && pageAttr.isPageAfterRow()) {
                rows.add(cell.getRow() + cell.getRowSpan());
            }
        }
        return rows;
    }
}
