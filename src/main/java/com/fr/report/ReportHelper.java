package com.fr.report;

import com.fr.base.DynamicUnitList;
import com.fr.base.Margin;
import com.fr.base.PaperSize;
import com.fr.page.ClippedPageProvider;
import com.fr.page.PaperSettingProvider;
import com.fr.page.ReportPageProvider;
import com.fr.page.ReportSettingsProvider;
import com.fr.report.cell.FloatElement;
import com.fr.report.cellcase.CellElementCaseGetter;
import com.fr.report.elementcase.ElementCase;
import com.fr.report.report.AbstractECReport;
import com.fr.stable.unit.FU;
import com.fr.stable.unit.UNIT;

import java.awt.Dimension;
import java.awt.Point;
import java.awt.geom.Rectangle2D;

/**
 * Sizes and positions on the grid of a sheet: the lists of row heights and column widths, and the
 * cells a float element lies over.
 */
public class ReportHelper {

    private ReportHelper() {
    }

    /**
     * @return a new list of the heights of the rows of the grid
     */
    public static DynamicUnitList createRowHeightList(CellElementCaseGetter getter) {
        DynamicUnitList list = new DynamicUnitList(AbstractECReport.DEFAULT_ROW_HEIGHT);
        for (int row = 0, count = getter.getRowCount(); row < count; row++) {
            list.set(row, getter.getRowHeight(row));
        }
        return list;
    }

    /**
     * @return a new list of the widths of the columns of the grid
     */
    public static DynamicUnitList createColumnWidthList(CellElementCaseGetter getter) {
        DynamicUnitList list = new DynamicUnitList(AbstractECReport.DEFAULT_COLUMN_WIDTH);
        for (int column = 0, count = getter.getColumnCount(); column < count; column++) {
            list.set(column, getter.getColumnWidth(column));
        }
        return list;
    }

    /**
     * @return the row heights the element case keeps, including rows past its last cell; a caller
     * that changes them works on a clone
     */
    public static DynamicUnitList getRowHeightList(ElementCase elementCase) {
        return elementCase.getRowHeightList_DEC();
    }

    /**
     * @return the column widths the element case keeps, including columns past its last cell
     */
    public static DynamicUnitList getColumnWidthList(ElementCase elementCase) {
        return elementCase.getColumnWidthList_DEC();
    }

    /**
     * @return the column (x) and row (y) the top-left corner of the float element lies in
     */
    public static Point calculateStartColumnAndRowOfFloatElement(ElementCase elementCase, FloatElement floatElement) {
        return calculateStartColumnAndRowOfFloatElement(getColumnWidthList(elementCase), getRowHeightList(elementCase), floatElement);
    }

    /**
     * @return the column (x) and row (y) the top-left corner of the float element lies in, with the
     * given sizes
     */
    public static Point calculateStartColumnAndRowOfFloatElement(DynamicUnitList columnWidthList, DynamicUnitList rowHeightList,
                                                                 FloatElement floatElement) {
        return new Point(indexAt(columnWidthList, toFU(floatElement.getLeftDistance())),
                indexAt(rowHeightList, toFU(floatElement.getTopDistance())));
    }

    /**
     * @return three values: the column (x) and row (y) the bottom-right corner of the float element
     * lies in, as a Point, then the corner's distance from the left and from the top of that cell,
     * as UNITs
     */
    public static Object[] calculateLastColumnAndRowOfFloatElement(ElementCase elementCase, FloatElement floatElement) {
        DynamicUnitList columnWidthList = getColumnWidthList(elementCase);
        DynamicUnitList rowHeightList = getRowHeightList(elementCase);
        long right = toFU(floatElement.getLeftDistance()) + toFU(floatElement.getWidth());
        long bottom = toFU(floatElement.getTopDistance()) + toFU(floatElement.getHeight());
        // The corner itself lies on the far edge, so the cell is found just inside it.
        Point last = new Point(indexAt(columnWidthList, Math.max(right - 1, 0)),
                indexAt(rowHeightList, Math.max(bottom - 1, 0)));
        return new Object[]{last, FU.getInstance(right - edgeBefore(columnWidthList, last.x)),
                FU.getInstance(bottom - edgeBefore(rowHeightList, last.y))};
    }

    /**
     * @return the index of the row or column in which the distance falls
     */
    private static int indexAt(DynamicUnitList sizes, long distance) {
        int index = 0;
        long edge = toFU(sizes.get(0));
        while (edge <= distance) {
            index++;
            edge += toFU(sizes.get(index));
        }
        return index;
    }

    /**
     * @return the sum of the sizes before the index
     */
    private static long edgeBefore(DynamicUnitList sizes, int index) {
        long edge = 0;
        for (int i = 0; i < index; i++) {
            edge += toFU(sizes.get(i));
        }
        return edge;
    }

    private static long toFU(UNIT unit) {
        return unit == null ? 0 : unit.toFU();
    }

    /**
     * @return the width and the height of the part of the paper that holds the cells: the paper,
     * turned when it lies landscape, inside the margins and between the header and the footer
     */
    public static UNIT[] getPaperPaintWidthAndHeight(PaperSettingProvider paper, ReportSettingsProvider settings) {
        PaperSize size = paper.getPaperSize();
        boolean landscape = paper.getOrientation() == PaperSettingProvider.LANDSCAPE;
        UNIT width = landscape ? size.getHeight() : size.getWidth();
        UNIT height = landscape ? size.getWidth() : size.getHeight();
        Margin margin = paper.getMargin();
        if (margin != null) {
            width = width.subtract(margin.getLeft()).subtract(margin.getRight());
            height = height.subtract(margin.getTop()).subtract(margin.getBottom());
        }
        if (settings != null) {
            height = height.subtract(settings.getHeaderHeight()).subtract(settings.getFooterHeight());
        }
        return new UNIT[]{width, height};
    }

    /**
     * @return the area of the page, in pixels at the resolution, that holds the cells: inside the
     * margins and between the header and the footer
     */
    public static Rectangle2D getPaintArea(ReportPageProvider page, int resolution) {
        ReportSettingsProvider settings = page.getReportSettings();
        double header = settings == null ? 0 : settings.getHeaderHeight().toPixD(resolution);
        double footer = settings == null ? 0 : settings.getFooterHeight().toPixD(resolution);
        double left = page.getMarginLeft().toPixD(resolution);
        double top = page.getMarginTop().toPixD(resolution);
        double width = page.getPaperWidth().toPixD(resolution) - left - page.getMarginRight().toPixD(resolution);
        double height = page.getPaperHeight().toPixD(resolution) - top - page.getMarginBottom().toPixD(resolution)
                - header - footer;
        return new Rectangle2D.Double(left, top + header, Math.max(width, 0), Math.max(height, 0));
    }

    /**
     * 把页的内容缩放到正好放进纸张可打印区域的比例：宽、高两个比例中小的那个；没有内容时为1
     *
     * @param page 页
     * @return 缩放比例，例如0.85
     */
    public static double getFitPaperScaleFactor(ReportPageProvider page) {
        int resolution = 96;
        Rectangle2D area = getPaintArea(page, resolution);
        Dimension size = getCellElmentsSize(page, resolution);
        if (size.width <= 0 || size.height <= 0) {
            return 1;
        }
        return Math.min(area.getWidth() / size.width, area.getHeight() / size.height);
    }

    /**
     * @return the size, in pixels at the resolution, that the clipped pages of the page cover
     */
    public static Dimension getCellElmentsSize(ReportPageProvider page, int resolution) {
        int width = 0;
        int height = 0;
        for (ClippedPageProvider clip : page.getPages()) {
            width = Math.max(width, clip.getOffsetX().add(clip.getActualWidth()).toPixI(resolution));
            height = Math.max(height, clip.getOffsetY().add(clip.getActualHeight()).toPixI(resolution));
        }
        return new Dimension(width, height);
    }
}
