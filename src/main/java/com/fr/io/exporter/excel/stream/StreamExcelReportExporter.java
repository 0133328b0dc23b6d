/*
 * Writes one report element case into its own sheet of a streaming POI workbook. The shared
 * StreamExcel2007Exporter supplies cell styles, fonts, formula handling and cell value evaluation.
 * export() runs a fixed sequence: sheet name and print setup, row and column size lists, hidden
 * row and column sets, freeze pane, and the calculator's hidden-cells tool. It then writes the
 * cells row by row, followed by floating elements, column widths and plugin comments. Hidden rows
 * and columns are removed from the size lists, and each cell is shifted back by the hidden indices
 * before it, so the sheet has no gaps. Cells spanning several rows are queued in a
 * MergeCellDynamicIterator so the later rows they cover also get their style.
 */
package com.fr.io.exporter.excel.stream;

import com.fr.base.BaseFormula;
import com.fr.base.CustomConfigManager;
import com.fr.base.DynamicUnitList;
import com.fr.base.GraphHelper;
import com.fr.base.Painter;
import com.fr.base.Style;
import com.fr.base.TextFormat;
import com.fr.base.Utils;
import com.fr.base.background.ColorBackground;
import com.fr.base.chart.BaseChartPainter;
import com.fr.base.types.StringNumberType;
import com.fr.file.ResultChangeWhenExport;
import com.fr.general.Background;
import com.fr.general.DateUtils;
import com.fr.general.GeneralContext;
import com.fr.interruption.Condition;
import com.fr.interruption.Conditions;
import com.fr.interruption.ExporterScene;
import com.fr.io.attr.ExcelExportAttr;
import com.fr.io.core.LargeDataExcelExporterReport;
import com.fr.io.core.PageExcelExporterReport;
import com.fr.io.exporter.AbstractExcelExporter;
import com.fr.io.exporter.POIPictureLocation;
import com.fr.io.exporter.poi.wrapper.POISheetAction;
import com.fr.io.exporter.poi.wrapper.PaperSettingWrapper;
import com.fr.io.exporter.poi.wrapper.XssfCellWrapper;
import com.fr.io.exporter.poi.wrapper.XssfClientAnchorWrapper;
import com.fr.io.exporter.poi.wrapper.XssfFooterWrapper;
import com.fr.io.exporter.poi.wrapper.XssfHeaderWrapper;
import com.fr.io.exporter.poi.wrapper.XssfPatriarchWrapper;
import com.fr.io.exporter.poi.wrapper.XssfPrintSetupWrapper1;
import com.fr.io.exporter.poi.wrapper.XssfSheetWrapper;
import com.fr.io.exporter.poi.wrapper.XssfWorkbookWrapper;
import com.fr.io.exporter.utils.ExcelDateUtils;
import com.fr.io.exporter.utils.ExcelHtmlUtils;
import com.fr.locale.InterProviderFactory;
import com.fr.log.FineLoggerFactory;
import com.fr.page.ReportSettingsProvider;
import com.fr.report.ExtraReportClassManager;
import com.fr.report.ReportHelper;
import com.fr.report.cell.CellElement;
import com.fr.report.cell.FloatElement;
import com.fr.report.cell.cellattr.CellGUIAttr;
import com.fr.report.core.ReportUtils;
import com.fr.report.elementcase.ElementCase;
import com.fr.report.fun.CommentExcelProcessor;
import com.fr.report.report.Report;
import com.fr.script.Calculator;
import com.fr.stable.ColumnRow;
import com.fr.stable.CoreGraphHelper;
import com.fr.stable.Primitive;
import com.fr.stable.StableUtils;
import com.fr.stable.StringUtils;
import com.fr.stable.monitor.MemoryHelper;
import com.fr.stable.script.ExTool;
import org.apache.poi.ss.usermodel.Cell;
import org.apache.poi.ss.usermodel.CellStyle;
import org.apache.poi.ss.usermodel.ClientAnchor;
import org.apache.poi.ss.usermodel.Comment;
import org.apache.poi.ss.usermodel.Drawing;
import org.apache.poi.ss.usermodel.Row;
import org.apache.poi.ss.usermodel.Sheet;
import org.apache.poi.ss.util.CellRangeAddress;
import org.apache.poi.xssf.streaming.SXSSFWorkbook;
import org.apache.poi.xssf.usermodel.XSSFClientAnchor;
import org.apache.poi.xssf.usermodel.XSSFColor;
import org.apache.poi.xssf.usermodel.XSSFDrawing;
import org.apache.poi.xssf.usermodel.XSSFFont;
import org.apache.poi.xssf.usermodel.XSSFRichTextString;
import org.apache.poi.xssf.usermodel.XSSFTextBox;
import org.openxmlformats.schemas.drawingml.x2006.main.STTextAnchoringType;
import com.fr.web.core.utils.ExportUtils;

import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.image.BufferedImage;
import java.io.IOException;
import java.math.BigDecimal;
import java.math.BigInteger;
import java.sql.Time;
import java.text.Format;
import java.text.NumberFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.jetbrains.annotations.NotNull;

public class StreamExcelReportExporter {

    /**
     * Upper bound passed to setColumnWidth; larger computed widths are clamped to it.
     */
    private static final int MAX_COLUMN_WIDTH = 255 * 256;
    private static final int MILLISECOND_PER_SEC = 1000;
    /**
     * Once the sheet's last row index passes this value, updateFormula4Hidden writes the queued
     * formulas into their cells.
     */
    private static final int CELL_FORMULA_FLUSH_THRESHOLD = 98;

    /**
     * Its cell iterator must return cells grouped by row, because fillSameRowElements stops a
     * group at the first cell of a different row.
     */
    private ElementCase report;
    private List paperSettingList;
    /**
     * Row heights indexed by sheet row. Entries for hidden rows are removed when hidden rows are
     * not exported.
     */
    private DynamicUnitList rowHeightList;
    /**
     * Column widths indexed by sheet column, with hidden columns removed in the same way as hidden
     * rows.
     */
    private DynamicUnitList columnWidthList;
    private ExcelExportAttr eea;
    private int reportIndex;
    /**
     * Cells whose formulas are deferred. Index i pairs with index i of xssfCellFormulaList, and
     * both lists are filled through the exporter.
     */
    private List xssfCellList;
    /**
     * Formula strings matching xssfCellList by position. They are cleared together with it after
     * being written.
     */
    private List xssfCellFormulaList;
    private String sheetName;
    private SXSSFWorkbook wb;
    private Sheet xssfSheet;
    /**
     * Drawing on the XSSF sheet behind the streaming sheet. Cell pictures, float images, charts
     * and text boxes are placed on it.
     */
    private XSSFDrawing patriarch;
    /**
     * Drawing used for cell comments. It is created in the constructor only when this report has a
     * comment map, or later in export when a comment processor exists.
     */
    private Drawing patr;
    /**
     * One map per report, indexed by reportIndex. Each map goes from ColumnRow in sheet
     * coordinates to comment text.
     */
    protected Map[] columnRowPostileMaps;

    private StreamExcel2007Exporter exporter;

    /**
     * Hidden row indices in ascending order. initHiddenSet inserts them ascending, and
     * dealWithHiddenCR stops at the first index past a span, so it needs this order.
     */
    private Set<Integer> hiddenRowSet = new LinkedHashSet<Integer>();
    /**
     * Hidden column indices in ascending order, with the same ordering rule as hiddenRowSet.
     */
    private Set<Integer> hiddenColSet = new LinkedHashSet<Integer>();

    /**
     * Passed to evalCellValue for every cell. setAttr4ECReportSIL attaches exTool to it under
     * ExTool.TAG.
     */
    private Calculator cal = Calculator.createCalculator();
    private StreamExcelHiddenCellsTool exTool = new StreamExcelHiddenCellsTool();

    /**
     * Creates the sheet right away, so sheets appear in the order their exporters are constructed.
     * The sheet is protected when the export attribute carries a non-empty password.
     */
    protected StreamExcelReportExporter(ElementCase report, String sheetName, SXSSFWorkbook wb, List xssfCellList,
                                        List xssfCellFormulaList,
                                        ExcelExportAttr eea, int reportIndex, List paperSettingList,
                                        Map[] columnRowPostileMaps,
                                        StreamExcel2007Exporter exporter) {
        this.report = report;
        this.sheetName = sheetName;
        this.wb = wb;
        this.paperSettingList = paperSettingList;
        this.eea = eea;
        this.reportIndex = reportIndex;
        this.xssfCellList = xssfCellList;
        this.xssfCellFormulaList = xssfCellFormulaList;
        this.xssfSheet = wb.createSheet();
        this.columnRowPostileMaps = columnRowPostileMaps;
        if (StringUtils.isNotEmpty(eea.getProtectedWord())) {
            this.xssfSheet.protectSheet(eea.getProtectedWord());
        }
        // Takes the XSSF sheet at the same index as the new streaming sheet, so shapes land on the
        // sheet being written.
        this.patriarch = wb.getXSSFWorkbook().getSheetAt(wb.getSheetIndex(xssfSheet)).createDrawingPatriarch();
        if (this.columnRowPostileMaps != null && this.columnRowPostileMaps[reportIndex] != null) {
            this.patr = this.xssfSheet.createDrawingPatriarch();
        }
        this.exporter = exporter;
    }

    /**
     * Order matters. The size lists must exist before initHiddenSet strips zero entries from them.
     * The hidden sets must be filled before setFreeze, setAttr4ECReportSIL and cell positioning
     * read them.
     */
    public void export() throws Exception {

        setSheetName();
        initPageSetting();
        Iterator rit = report.cellIterator();
        initRowColList();
        initHiddenSet();
        setFreeze();
        setAttr4ECReportSIL();


        exportCells(rit);
        exportFloatElement();
        setColumnWidth();

        //批注
        CommentExcelProcessor p = (CommentExcelProcessor) ExtraReportClassManager.getInstance().getSingle("CommentExcelProcessor");
        // The comment processor is optional. When no comment map created a drawing earlier, one is
        // created here before the processor adds its comments.
        if (p != null) {
            if (patr == null) {
                patr = this.xssfSheet.createDrawingPatriarch();
            }
            p.addCellComment(xssfSheet, report, patr);
        }
    }

    private void setSheetName() {
        ExportUtils.setSheetName(new XssfWorkbookWrapper(wb), sheetName);
    }

    private void initPageSetting() {
        initECReportAndBlockPageSetting();
        // Sets a default width of 9 characters for the sheet's columns.
        xssfSheet.setDefaultColumnWidth(9);
    }

    private void initECReportAndBlockPageSetting() {
        // Paper size, orientation and margins come from the report settings combined with this
        // report's paper setting. Header and footer are copied only when their configured height
        // is above zero.
        ReportSettingsProvider rs = ReportUtils.getReportSettings((Report) report);

        PaperSettingWrapper ps = new PaperSettingWrapper(paperSettingList, reportIndex, rs);
        ExportUtils.dealWithAlignAndMargin(new XssfSheetWrapper(xssfSheet), rs, ps.getMargin());

        ExportUtils.dealWithPrintSetUp(new XssfPrintSetupWrapper1(xssfSheet.getPrintSetup()),
                ps.getPaperSize(), ps.getOrientation(), rs);
        if (rs.getHeaderHeight().more_than_zero()) {
            ExportUtils.applyReportHFHeader(((Report) report).getHeader(0), new XssfHeaderWrapper(xssfSheet.getHeader()));
        }
        if (rs.getFooterHeight().more_than_zero()) {
            ExportUtils.applyReportHFFooter(((Report) report).getFooter(0), new XssfFooterWrapper(xssfSheet.getFooter()));
        }
    }

    private void initRowColList() throws CloneNotSupportedException {
        // Large-data reports use the returned lists as they are. Other reports work on clones,
        // because initHiddenSet removes entries from these lists.
        if (report instanceof LargeDataExcelExporterReport) {
            rowHeightList = ReportHelper.getRowHeightList(report);
            columnWidthList = ReportHelper.getColumnWidthList(report);
        } else {
            rowHeightList = (DynamicUnitList) ReportHelper.getRowHeightList(report).clone();
            columnWidthList = (DynamicUnitList) ReportHelper.getColumnWidthList(report).clone();

        }

    }

    /**
     * Maps report coordinates to sheet coordinates with hidden rows and columns taken out. For
     * example, with hidden rows {1,3}, a cell at row 4 with rowSpan 1 lands at row 2.
     */
    private CellPosition getCellPosition(CellElement ce) {
        int column = ce.getColumn();
        int row = ce.getRow();
        int columnSpan = ce.getColumnSpan();
        int rowSpan = ce.getRowSpan();
        // 去掉隐藏行列后的实际位置和跨度
        int[] rowInfo = dealWithHiddenCR(row, rowSpan, hiddenRowSet);
        row = rowInfo[0];
        rowSpan = rowInfo[1];
        int[] columnInfo = dealWithHiddenCR(column, columnSpan, hiddenColSet);
        column = columnInfo[0];
        columnSpan = columnInfo[1];
        return new CellPosition(column, columnSpan, row, rowSpan);
    }

    /*
     * 从左上到右下的顺序写入单元格
     */
    private void exportCells(Iterator rit) throws Exception {
        // A null iterator is reported with the overlap error text.
        if (rit == null) {
            throw new Exception(InterProviderFactory.getProvider().getLocText("Fine-Engine_Excel_Export_Error_For_Overlap"));
        }
        if (!rit.hasNext()) {
            return;
        }
        // count is the number of row groups handled. Every 256th group it feeds the memory and
        // interruption check.
        long count = 0;
        Condition condition = Conditions.get(ExporterScene.EXCEL);

        MergeCellDynamicIterator mcdi = new MergeCellDynamicIterator();
        Row xssfRow = null;
        // _row is the next sheet row to create. rowDelta is the number of filtered rows skipped so
        // far, and it is subtracted from every later row position.
        int _row = 0, rowDelta = 0;
        CellElement cellElement = (CellElement) rit.next();

        boolean isPageReport = report instanceof PageExcelExporterReport;
        List firstLineIndexList = null;
        if (isPageReport) {
            firstLineIndexList = ((PageExcelExporterReport) report).getFirstLineIndexList();
        }
        // Each pass handles every cell of one report row, then moves on to the first cell of the
        // next row.
        while (cellElement != null) {
            List<CellElement> sameRowCellElements = new ArrayList<CellElement>();
            CellElement nextCellElement = fillSameRowElements(sameRowCellElements, cellElement, rit);

            if (isPageReport) {
                // At the first line of each page, row heights are reloaded from the report and
                // initHiddenSet runs again for that page's heights.
                if (firstLineIndexList.contains(cellElement.getRow())) {
                    this.rowHeightList = (DynamicUnitList) ReportHelper.getRowHeightList(report).clone();
                    initHiddenSet();
                }
                // A filtered row is skipped as a whole group, and rowDelta grows by one so the
                // following rows move up.
                if (((PageExcelExporterReport) report).isFiltered(cellElement)) {
                    cellElement = nextCellElement;
                    rowDelta++;
                    continue;
                }
            }

            List mergeCells = new ArrayList();
            int row = getCellPosition(cellElement).getRow();
            row -= rowDelta;

            // Creates every sheet row up to the current one and advances the merge iterator once
            // per row. Only the merge list returned for the current row is kept.
            for (; _row <= row; _row++) {
                xssfRow = createRow(_row);
                mergeCells = mcdi.next();
            }

            int maxRowSpan = 0;
            for (CellElement ce : sameRowCellElements) {
                dealWithCell(ce, xssfRow, mcdi, rowDelta);
                maxRowSpan = maxRowSpan > ce.getRowSpan() ? maxRowSpan : ce.getRowSpan();
            }
            // Styles merges that continue from earlier rows onto this row. The row where a merge
            // starts is skipped because dealWithCell already wrote it.
            for (Object aMergeCells : mergeCells) {
                MergeCellHelper mch = (MergeCellHelper) aMergeCells;
                if (cellElement.getRow() - rowDelta != mch.getFirstRow()) {
                    dealWithMergeCell(mch, xssfRow);
                }
            }

            // While multi-row merges are pending, rows up to the next cell's row are created and
            // styled. With no next cell, rows up to the end of the tallest span are used. Example:
            // a cell at row 2 with rowSpan 3 and no next cell gives preRow 5, so rows 3 and 4 are
            // created.
            if (mcdi.hasNext()) {
                int preRow = nextCellElement != null ? getCellPosition(nextCellElement).getRow() - rowDelta : row + maxRowSpan;
                for (; _row < preRow; _row++) {
                    xssfRow = createRow(_row);
                    List cells = mcdi.next();
                    for (Object aCell : cells) {
                        dealWithMergeCell((MergeCellHelper) aCell, xssfRow);
                    }
                }
            }

            cellElement = nextCellElement;

            //处理超时
            count++;
            // The 0xFF mask is zero every 256 increments, which limits how often the check runs.
            if ((count & 0XFF) == 0) {
                condition.setMetric(count);
                MemoryHelper.getMemoryAlarmProcessor().interruptIfConditionMet(condition);
            }
        }
    }


    /**
     * Returns the first cell of the following row, or null when the iterator runs out. All cells
     * of the current row are collected into cellList.
     */
    private CellElement fillSameRowElements(List cellList, CellElement cellElement, Iterator rit) {
        if (cellList == null) {
            cellList = new ArrayList();
        }
        cellList.add(cellElement);
        while (rit.hasNext()) {
            CellElement rowCell = (CellElement) rit.next();
            if (rowCell.getRow() != cellElement.getRow()) {
                return rowCell;
            }
            cellList.add(rowCell);
        }
        return null;
    }

    private void dealWithCell(CellElement ce, Row xssfRow, MergeCellDynamicIterator mcdi, int rowDelta) {
        CellPosition realPosition = getCellPosition(ce);
        // Only the row is shifted by rowDelta. Columns are not affected by filtered rows.
        CellPosition rp = new CellPosition(realPosition.getColumn(), realPosition.getColumnSpan(), realPosition.getRow() - rowDelta, realPosition.getRowSpan());
        CellHelper ch = new CellHelper(ce, rp);
        dealWithCell(ch, xssfRow, mcdi);
    }

    /**
     * Returns {start, span} after removing hidden indices. A hidden index before the range lowers
     * start, and one inside the range lowers span. Example: start 4, span 3 (rows 4..6) with
     * hidden {1,5,8} gives 1→start 3, 5→span 2, and 8 stops the loop, so the result is [3,2].
     */
    protected int[] dealWithHiddenCR(int start, int span, Set<Integer> hiddenCRSet) {
        int[] result = new int[2];
        result[0] = start;
        result[1] = span;

        int end = start + span;
        for (Integer hc : hiddenCRSet) {
            if (hc >= end) {
                // The set is ascending, so no later index can affect this range.
                break;
            }
            if (hc >= start && hc < end) {
                result[1]--;
            } else {
                result[0]--;
            }
        }
        return result;
    }

    /*
     * 写入一个单元格
     */
    private void dealWithCell(CellHelper ch, Row row, MergeCellDynamicIterator mcdi) {
        int col = ch.getRealPosition().getColumn();
        int startRow = ch.getRealPosition().getRow();
        int columnSpan = ch.getRealPosition().getColumnSpan();
        int rowSpan = ch.getRealPosition().getRowSpan();
        // A span made up only of hidden rows or columns produces no cell.
        if (rowSpan <= 0 || columnSpan <= 0) {
            return;
        }
        int endCol = col + columnSpan - 1;
        int endRow = startRow + rowSpan - 1;
        XssfSheetWrapper svw = new XssfSheetWrapper(xssfSheet);
        // Page breaks are applied before the print check, so cells that print nothing still
        // contribute their breaks.
        setColumnRowBreak(ch.getCell(), svw, col, startRow, endCol, endRow);


        CellGUIAttr cellGUIAttr = ch.getCell().getCellGUIAttr();
        if (cellGUIAttr == null) {
            cellGUIAttr = CellGUIAttr.DEFAULT_CELLGUIATTR;
        }
        // With neither content nor background printed, the cells are not created at all.
        if (!cellGUIAttr.isPrintContent() && !cellGUIAttr.isPrintBackground()) {
            return;
        }
        Cell cell;
        // Every column of the span gets a cell. Only the first can receive the value; the rest
        // carry the style so background and borders cover the whole merged width.
        for (int c = col, l = col + columnSpan; c < l; c++) {
            cell = createCell(row, c);

            // createComment only acts when c is the last column of the span.
            createComment(cell, startRow, c, endCol);

            //首列写入值
            if (c == col && (cellGUIAttr.isPrintContent() || !cellGUIAttr.isPrintBackground())) {
                dealWithValue(ch.getCell(), cell, cellGUIAttr, col, startRow, columnSpan, rowSpan);
            }//后面的都是背景
            else {
                cell.setCellStyle(this.exporter.createXSSFCellStyle(wb,
                        ExcelHtmlUtils.convertHtmlWrapStyle(cellGUIAttr,
                                ch.getCell().getStyle())));
            }
        }

        // A merged region is registered only when the span covers more than one cell.
        if (rowSpan > 1 || columnSpan > 1) {
            CellRangeAddress range =
                    new CellRangeAddress(startRow, startRow + rowSpan - 1, (short) col, (short) (col + columnSpan - 1));
            xssfSheet.addMergedRegion(range);
        }

        // The merge is queued so rows below receive its style through dealWithMergeCell as they
        // are created.
        if (rowSpan > 1) {//跨行的情况
            mcdi.addMergeCell(new MergeCellHelper(ch, startRow, endRow, col, endCol));
        }
    }

    /**
     * Writes style-only cells across the merge's columns on a later row. It uses the cell's raw
     * style, without the HTML wrap conversion.
     */
    private void dealWithMergeCell(MergeCellHelper mch, Row row) {
        CellElement ce = mch.getCell();
        int col = mch.getFirstCol();
        int lastCol = mch.getLastCol();
        CellGUIAttr cellGUIAttr = ce.getCellGUIAttr();
        if (cellGUIAttr == null) {
            cellGUIAttr = CellGUIAttr.DEFAULT_CELLGUIATTR;
        }
        if (!cellGUIAttr.isPrintContent() && !cellGUIAttr.isPrintBackground()) {
            return;
        }
        for (int c = col, l = lastCol + 1; c < l; c++) {
            Cell cell = createCell(row, c);
            cell.setCellStyle(this.exporter.createXSSFCellStyle(wb, ce.getStyle()));
        }
    }

    private void dealWithValue(CellElement ce, Cell cell, CellGUIAttr cellGUIAttr, int col, int startRow, int columnSpan, int rowSpan) {
        Style style = ce.getStyle();
        // The exporter evaluates the value and may queue deferred formulas into xssfCellList and
        // xssfCellFormulaList.
        Object cellValue = exporter.evalCellValue(ce, eea.isExportHidedRow(), eea.isExportHidedColumn(), xssfCellList, new XssfCellWrapper(cell),
                cal, style, xssfCellFormulaList, cellGUIAttr, rowHeightList,
                columnWidthList, col, startRow, columnSpan, rowSpan, new XssfWorkbookWrapper(wb));
        CellStyle cellStyle = setPOICellValue(ExcelHtmlUtils.convertHtmlWrapStyle(cellGUIAttr, style), cellValue, cell, startRow, col, rowSpan, columnSpan);
        // Runs after every written value, so queued formulas are flushed once the row threshold is
        // passed.
        updateFormula4Hidden();
        // The style goes last so it overrides any style set while writing the value.
        setPOICellStyle(cell, style, cellGUIAttr, cellValue, cellStyle);
    }

    /**
     * 把以--开头的字符串修正为文本格式，并设置单元格样式。
     *
     * @param cell        cell
     * @param style       style
     * @param cellGUIAttr cellGUIAttr
     * @param cellValue   cellValue
     * @param cellStyle   cellStyle
     */
    protected void setPOICellStyle(Cell cell, Style style, CellGUIAttr cellGUIAttr, Object cellValue, CellStyle cellStyle) {
        if (cell.getCellType() == Cell.CELL_TYPE_STRING) {
            String value = cell.getStringCellValue();
            // String values starting with "--" get a text format.
            if (value.startsWith("--")) {
                style = style.deriveFormat(TextFormat.getInstance());
                cellStyle = this.exporter.createXSSFCellStyle(wb, ExcelHtmlUtils.convertHtmlWrapStyle(cellGUIAttr, style));
            }
        } else if (cell.getCellType() == 8) {
            // 数字字符串类型
            // POI 3.16 has no cell type 8 (numeric strings are written as numbers or as text), so
            // this branch is not reached.
            String value = cell.getStringCellValue();
            if (value != null && value.startsWith("--")) {
                style = style.deriveFormat(TextFormat.getInstance());
                cellStyle = this.exporter.createXSSFCellStyle(wb, ExcelHtmlUtils.convertHtmlWrapStyle(cellGUIAttr, style));
                cell.setCellValue((String) null);
                //转为字符串类型
                cell.setCellType(Cell.CELL_TYPE_STRING);
                cell.setCellValue(value);
            }
        }


        // When the background is not printed, the style is rebuilt without a background. This
        // applies even to date and formula cells.
        if (!cellGUIAttr.isPrintBackground()) {
            //不打印背景时清空背景
            Style style_BackupBG = style.deriveBackground(null);
            cell.setCellStyle(this.exporter.createXSSFCellStyle(wb, style_BackupBG));
        } else if (!(cellValue instanceof Date || cellValue instanceof BaseFormula)) {
            /*日期和公式的样式在写值时已单独设置*/
            cell.setCellStyle(cellStyle);
        }
    }

    /**
     * 日期公式单元格的处理   只设置公式和样式而不设置值
     *
     * @param cell      单元格
     * @param cellValue 单元格的值
     * @param wb        workbook
     * @param cellStyle 单元格样式
     * @param style     样式
     */
    private void dealDateFormula(Cell cell, Object cellValue, SXSSFWorkbook wb, CellStyle cellStyle, Style style) {
        // Receives every BaseFormula value, not only dates. Its content is routed through
        // dealStringFormulaContent.
        cell.setCellType(Cell.CELL_TYPE_FORMULA);
        String cellValueStr = ((BaseFormula) cellValue).getContent();
        dealStringFormulaContent(cell, cellValueStr, wb, cellStyle, style);
    }

    private void dealStringFormulaContent(Cell cell, String valueStr, SXSSFWorkbook wb, CellStyle cellStyle, Style style) {

        // now() and today() also get a date-time or date format instead of cellStyle. Other text
        // loses one leading "=", for example "=SUM(A1:A3)" becomes "SUM(A1:A3)", before being
        // handed to the exporter.
        if ("=now()".equalsIgnoreCase(valueStr)) {
            cell.setCellFormula("now()");
            cell.setCellStyle(this.exporter.createXSSFCellStyle(wb, style.deriveFormat(DateUtils.DATETIMEFORMAT2)));
        } else if ("=today()".equalsIgnoreCase(valueStr)) {
            cell.setCellFormula("today()");
            cell.setCellStyle(this.exporter.createXSSFCellStyle(wb, style.deriveFormat(DateUtils.DATEFORMAT2)));
        } else {
            if (valueStr.startsWith("=")) {
                valueStr = valueStr.substring(1);
            }
            exporter.dealWithFormula(cell, valueStr);
            cell.setCellStyle(cellStyle);
        }
    }

    /*
     * 写入一个单元格的value
     */
    private CellStyle setPOICellValue(Style style, Object cellValue, Cell cell, int row, int col, int rowSpan, int columnSpan) {
        //获取format
        Format format = style.getFormat();

        // The value may be replaced according to the format's number and date checks before the
        // type dispatch below.
        cellValue = filteredValue(cellValue, format);
        // Built from the incoming style before any date-specific change. The caller applies it
        // except for Date and BaseFormula values.
        CellStyle cellStyle = this.exporter.createXSSFCellStyle(wb, style);
        if (cellValue instanceof ResultChangeWhenExport) {
            cellValue = ((ResultChangeWhenExport) cellValue).changeThis();
        }
        // Order matters. BigDecimal and BigInteger are tested before the general Number branch, so
        // they are converted with doubleValue.
        if (cellValue instanceof BaseFormula) {
            dealDateFormula(cell, cellValue, wb, cellStyle, style);
        } else if (cellValue instanceof StringNumberType) {
            // 数字字符串类型: 能解析成数字的按数字写, 否则按文本写
            String numberText = ((StringNumberType) cellValue).getValue();
            // Text that parses as a number is stored as a numeric cell, for example "12.5" becomes
            // 12.5. Anything else stays text.
            if (StableUtils.isNumber(numberText)) {
                cell.setCellValue(Double.parseDouble(numberText));
            } else {
                cell.setCellValue(numberText);
            }
        } else if (cellValue instanceof BigDecimal) {
            // BigDecimal类型
            cell.setCellType(Cell.CELL_TYPE_NUMERIC);
            cell.setCellValue(((BigDecimal) cellValue).doubleValue());
        } else if (cellValue instanceof BigInteger) {
            // BigInteger类型
            cell.setCellType(Cell.CELL_TYPE_NUMERIC);
            cell.setCellValue(((BigInteger) cellValue).doubleValue());
        } else if (cellValue instanceof Number) {//for 小数位数 数据汇总类型时值是Double
            cell.setCellType(Cell.CELL_TYPE_NUMERIC);
            // Converts through the string form, for example Integer 42 becomes "42" and then 42.0.
            cell.setCellValue(Double.parseDouble(String.valueOf(cellValue)));
        } else if (cellValue instanceof Boolean) {
            cell.setCellType(Cell.CELL_TYPE_BOOLEAN);
            cell.setCellValue((Boolean) cellValue);
        } else if (cellValue instanceof Painter || cellValue instanceof Image) {
            // 图片和画出的内容统一以图片写到画布上
            scalePic(col, row, columnSpan, rowSpan, cellValue, style);
        } else if (cellValue instanceof XSSFRichTextString) {
            cell.setCellType(Cell.CELL_TYPE_STRING);
            cell.setCellValue((XSSFRichTextString) cellValue);
        } else if (cellValue instanceof Date) {//设置数值块样式， 解决用户期望正确的导出类型；
            Style originalStyle = style;
            // A default date format is chosen only when the style has none. originalStyle is still
            // what ExcelDateUtils receives.
            if (style.getFormat() == null) {
                style = getDefaultDateStyle((Date) cellValue, style);
            }

            cell.setCellStyle(this.exporter.createXSSFCellStyle(wb, style));
            Format dateFormat = style.getFormat();
            /*日期格式中包含毫秒则不处理，否则去掉毫秒*/
            Date date = (Date) cellValue;
            // Milliseconds are dropped unless the format pattern contains "SSS". For example
            // 1234567 ms becomes 1234000. The Date object itself is modified.
            if (!(dateFormat instanceof SimpleDateFormat) || !StringUtils.contains(((SimpleDateFormat) dateFormat).toPattern(), "SSS")) {
                date.setTime((date.getTime() / MILLISECOND_PER_SEC) * MILLISECOND_PER_SEC);
            }
            ExcelDateUtils.evalDataCellValue(cell, date, originalStyle);
        } else {
            evalStringCellValue(cellValue, format, cell, wb, cellStyle, style);
        }
        return cellStyle;
    }

    private Object filteredValue(Object cellValue, Format format) {
        cellValue = ExportUtils.checkExcel2007NumberFormat(format, cellValue);
        return ExportUtils.checkDateFormat(format, cellValue);
    }

    /**
     * A Time value gets the time format. Other dates get the date-only format when the default
     * date-time text ends in "00:00:00", otherwise the date-time format. For example 12:30:00 on a
     * day keeps the date-time format.
     */
    private Style getDefaultDateStyle(Date date, Style style) {
        if (date instanceof Time) {
            style = style.deriveFormat(DateUtils.TIMEFORMAT);
        } else {
            String dateStr = GeneralContext.getDefaultValues().getDateTimeFormat().format(date);
            if (dateStr.endsWith("00:00:00")) {
                style = style.deriveFormat(DateUtils.DATEFORMAT_EXCEL);
            } else {
                style = style.deriveFormat(DateUtils.DATETIMEFORMAT2);
            }
        }
        return style;
    }

    /*
     * 设置普通字符串Cell Value
     */
    private void evalStringCellValue(Object value, Format format, Cell cell, SXSSFWorkbook wb, CellStyle cellStyle, Style style) {
        // Values without a format that are String or Primitive keep their toString text. Others
        // are formatted through Style.valueToText.
        String textValue = null;
        //字符串不转小数
        if (format == null && (value instanceof String || value instanceof Primitive)) {
            textValue = value.toString();
        } else {
            textValue = Style.valueToText(value, format);
        }

        // 以=开头的按公式处理
        if (textValue != null) {
            // Text starting with "=" is written as a formula. An empty string leaves the cell
            // unset.
            if (textValue.startsWith("=")) {
                dealStringFormulaContent(cell, textValue, wb, cellStyle, style);
            } else if (textValue.length() > 0) {
                String value_str = ExportUtils.replaceNewLineChar(textValue);
                // Numeric text under a NumberFormat is stored as a number. A parse failure falls
                // back to text.
                if (format instanceof NumberFormat && StableUtils.isNumber(value_str)) {
                    try {
                        cell.setCellValue(Double.parseDouble(value_str));
                        cell.setCellType(Cell.CELL_TYPE_NUMERIC);
                    } catch (NumberFormatException e) {
                        cell.setCellType(Cell.CELL_TYPE_STRING);
                        cell.setCellValue(value_str);
                    }
                } else {
                    cell.setCellType(Cell.CELL_TYPE_STRING);
                    // Multi-line text is wrapped in a rich text string. Single-line text is set
                    // directly.
                    if (value_str.contains("\n")) {
                        cell.setCellValue(new XSSFRichTextString(value_str));
                    } else {
                        cell.setCellValue(value_str);
                    }
                }
            }
        }
    }

    private void scalePic(int col, int row, int columnSpan, int rowSpan, Object cellValue, Style style) {
        // The anchor covers exactly the sheet cells of the span, from (col,row) up to the cell
        // after the last column and row.
        XSSFClientAnchor anchor = new XSSFClientAnchor(0, 0, 0, 0, (short) col, row, (short) (col + columnSpan), row + rowSpan);
        double swidth, sheight, img_width, img_height, _scale;
        _scale = 1;
        if (cellValue != null) {
            anchor.setAnchorType(XSSFClientAnchor.MOVE_AND_RESIZE);
            // The target size in pixels is the sum of the span's column widths and row heights,
            // taken from the lists with hidden entries removed.
            swidth = columnWidthList.getRangeValue(col, col + columnSpan).toPixI(AbstractExcelExporter.EXCEL_EXPORT_RESOLUTION);
            sheight = rowHeightList.getRangeValue(row, row + rowSpan).toPixI(AbstractExcelExporter.EXCEL_EXPORT_RESOLUTION);

            if (cellValue instanceof Image) {
                // 图片布局为拉伸时按图片原始大小缩放
                if (style.getImageLayout() == 2) {
                    img_width = ((Image) cellValue).getWidth(null);
                    img_height = ((Image) cellValue).getHeight(null);
                    // The scale is the smaller of the width and height ratios. Example: a 200×100
                    // image in a 100×100 area gives min(2,1)=1.
                    _scale = Math.min(img_width / swidth, img_height / sheight);
                }
            }
            BufferedImage image = getScaledBufferedImage(cellValue, style, (int) (swidth * _scale), (int) (sheight * _scale));
            try {
                int idx = ExportUtils.loadPicture(image, new XssfWorkbookWrapper(wb));
                patriarch.createPicture(anchor, idx);
            } catch (IOException e) {
                FineLoggerFactory.getLogger().error(e.getMessage(), e);
            }
        }
    }

    /**
     * Paints at twice the requested size, with one extra pixel in each direction. The content is
     * shifted by the left and top border widths before painting.
     */
    @NotNull
    private BufferedImage getScaledBufferedImage(Object cellValue, Style style, int swidth, int sheight) {
        int scale = 2;
        int width = swidth + 1;
        int height = sheight + 1;
        BufferedImage image = CoreGraphHelper.createBufferedImage(scale * width, scale * height, BufferedImage.TYPE_INT_ARGB);
        Graphics2D graphics2D = image.createGraphics();
        graphics2D.scale(scale, scale);
        graphics2D.translate(style.getBorderLeftWidth(), style.getBorderTopWidth());
        Style.paintContent(graphics2D, cellValue, style, swidth, sheight, AbstractExcelExporter.EXCEL_EXPORT_RESOLUTION);
        image.flush();
        graphics2D.dispose();
        return image;
    }

    private void setColumnRowBreak(CellElement ce, POISheetAction sheetHandle, int col, int row, int endCol, int endRow) {
        this.exporter.setColumnRowBreak(ce, sheetHandle, col, row, endCol, endRow);
    }

    /**
     * 在行中创建单元格
     *
     * @param row row
     * @param col col
     * @return cell
     */
    private Cell createCell(Row row, int col) {
        return row.createCell((short) col);
    }

    /**
     * Looks up the comment by the span's last column and its row. The comment box extends right
     * and down over the report's own column widths and row heights until each running total passes
     * its fixed limit, or the report runs out of columns or rows.
     */
    private void createComment(Cell cell, int row, int c, int realColumnEnd) {
        if (c == realColumnEnd && columnRowPostileMaps != null && columnRowPostileMaps[reportIndex] != null) {
            String postile = (String) columnRowPostileMaps[reportIndex].get(ColumnRow.valueOf(realColumnEnd, row));
            if (postile != null) {

                //批注框的范围，宽高超过上限时截止
                long width = 0;
                long height = 0;
                int lastCol = realColumnEnd;
                int lastRow = row;
                for (; lastCol < report.getColumnCount(); lastCol++) {
                    width += report.getColumnWidth(lastCol).getLen();
                    if (width > 3048000L) {
                        // Includes the column that crossed the limit before stopping.
                        lastCol++;
                        break;
                    }
                }

                for (; lastRow < report.getRowCount(); lastRow++) {
                    height += report.getRowHeight(lastRow).getLen();
                    if (height > 4572000L) {
                        lastRow++;
                        break;
                    }
                }
                XSSFClientAnchor anchor = new XSSFClientAnchor(0, 0, 0, 0, (short) realColumnEnd, row, (short) lastCol, lastRow);

                // A failure is logged and only this comment is dropped; the export continues.
                try {
                    Comment comment = patr.createCellComment(anchor);
                    comment.setString(new XSSFRichTextString(postile));
                    comment.setAuthor("FineReport");
                    cell.setCellComment(comment);
                } catch (Throwable e) {
                    FineLoggerFactory.getLogger().error(e.getMessage(), e);
                    return;
                }


            }
        }
    }

    /**
     * Negative indices are clamped to 0. An existing row is returned without touching its height.
     */
    private Row createRow(int _row) {
        _row = Math.max(0, _row);
        Row row = xssfSheet.getRow(_row);
        if (row != null) {
            return row;
        }
        row = xssfSheet.createRow(_row);

        // A zero-height row is hidden only when hidden rows are exported. Otherwise the height is
        // scaled by the configured factor and capped at Short.MAX_VALUE because setHeight takes a
        // short.
        if (rowHeightList.get(_row).toFU() <= 0) {
            //had better use "row.setZeroHeight(boolean zHeight)" to hide row
            row.setZeroHeight(eea.isExportHidedRow());
        } else {
            float h = rowHeightList.get(_row).toPTValue4Scale2() * CustomConfigManager.getInstance().getExcelAdjustHeight();
            h = Math.min(h, Short.MAX_VALUE);
            row.setHeight((short) h);
        }
        return row;
    }

    /**
     * Floating elements are placed by the exporter's computed anchor. Formula values are replaced
     * by their result first. Images are laid out to the element size and charts are painted at
     * double size with background and border. Every other value becomes a text box.
     */
    private void exportFloatElement() {
        Iterator iterator = report.floatIterator();
        while (iterator.hasNext()) {
            FloatElement pe = (FloatElement) iterator.next();
            Object value = pe.getValue();
            POIPictureLocation p = exporter.getFloatElementLocation(pe, rowHeightList, columnWidthList, report, value);
            XSSFClientAnchor anchor = new XSSFClientAnchor(p.getFirst_cell_x(),
                    p.getFirst_cell_y(), p.getSecond_cell_x(), p.getSecond_cell_y(),
                    p.getFirst_cell_col(), p.getFirst_cell_row(),
                    p.getSecond_cell_col(), p.getSecond_cell_row());

            Style style = pe.getStyle();
            if (style == null) {
                style = Style.DEFAULT_STYLE;
            }
            int swidth = pe.getWidth().toPixI(AbstractExcelExporter.EXCEL_EXPORT_RESOLUTION);
            int sheight = pe.getHeight().toPixI(AbstractExcelExporter.EXCEL_EXPORT_RESOLUTION);
            if (value instanceof BaseFormula) {
                value = ((BaseFormula) value).getResult();
            }
            if (value instanceof Image) {
                BufferedImage pictureBuffer = GraphHelper.createBufferedImageFromImageWithLayout((Image) value, swidth, sheight, style);
                dealWithBufferImage(value, anchor, pictureBuffer);
            } else if (value instanceof BaseChartPainter) {
                //使用TYPE_4BYTE_ABGR模式
                int scale = 2;
                int width = swidth;
                int height = sheight;

                BufferedImage image = CoreGraphHelper.createBufferedImage(scale * width, scale * height, BufferedImage.TYPE_4BYTE_ABGR);
                Graphics2D graphics2D = image.createGraphics();
                //双倍绘制
                graphics2D.scale(scale, scale);

                Style.paintBackground(graphics2D, style, width, height);
                ((BaseChartPainter) value).paint(graphics2D, swidth, sheight, AbstractExcelExporter.EXCEL_EXPORT_RESOLUTION, style);

                Style.paintBorder(graphics2D, style, width, height);

                graphics2D.dispose();
                dealWithBufferImage(value, anchor, image);
            } else {
                //一些普通的文本框输出      转成字符串，POI长文本框只支持string
                dealWithTextBox(value, anchor, style);
            }
        }
    }

    /**
     * Any alignment other than bottom or top maps to centered text.
     */
    private STTextAnchoringType.Enum changeVertAlignment(Style style) {
        int valign = style.getVerticalAlignment();
        // 3: 底部对齐, 1: 顶部对齐
        if (valign == 3) {
            return STTextAnchoringType.B;
        } else if (valign == 1) {
            return STTextAnchoringType.T;
        } else {
            return STTextAnchoringType.CTR;
        }
    }

    /*
     * 导出文本框
     */
    private void dealWithTextBox(Object value, XSSFClientAnchor anchor, Style style) {
        //一些普通的文本框输出      转成字符串，POI长文本框只支持string
        String value_str = Utils.objectToString(value);
        XSSFTextBox textBox = patriarch.createTextbox(anchor);
        // White is used unless the background is a ColorBackground, in which case its color is
        // taken.
        Color bgColor = Color.WHITE;
        Background background = style.getBackground();
        if (background != null && background instanceof ColorBackground) {
            bgColor = ((ColorBackground) background).getColor();
        }

        textBox.getCTShape().getTxBody().getBodyPr().setAnchor(changeVertAlignment(style));
        //背景
        if (bgColor != null) {
            textBox.setFillColor(bgColor.getRed(), bgColor.getGreen(), bgColor.getBlue());
        }
        //边框
        Color border_color = style.getBorderLeftColor();
        textBox.setLineStyleColor(border_color.getRed(), border_color.getGreen(), border_color.getBlue());

        XSSFRichTextString text = new XSSFRichTextString(value_str);


        XSSFFont font = createFont(style.getFRFont());
        // When the foreground is the Color.BLACK instance, the font gets a color one step higher
        // in blue instead.
        if (style.getFRFont().getForeground() == Color.BLACK) {
            font.setColor(new XSSFColor(new Color(Color.BLACK.getRed(), Color.BLACK.getGreen(), Color.BLACK.getBlue() + 1)));
        }
        text.applyFont(font);
        textBox.setText(text);

    }

    private XSSFFont createFont(java.awt.Font awtFont) {

        return this.exporter.createFont(wb, awtFont);
    }

    private void dealWithBufferImage(Object pictureData, ClientAnchor anchor, BufferedImage pictureBuffer) {
        ExportUtils.dealWithBufferImage(pictureData, new XssfClientAnchorWrapper(anchor), new XssfPatriarchWrapper(patriarch), pictureBuffer, new XssfWorkbookWrapper(wb));
    }


    /**
     * Registers exTool on the calculator under ExTool.TAG with the hidden row and column sets and
     * the report, for use during cell evaluation.
     */
    private void setAttr4ECReportSIL() {
        cal.setAttribute(ExTool.TAG, exTool);
        exTool.setRowHiddenList(hiddenRowSet);
        exTool.setColHiddenList(hiddenColSet);
        exTool.setReport((Report) report);
        exTool.setHhMap(null);
    }

    /**
     * Walks indices 0 through columnCount inclusive. A zero-width column is hidden only when
     * hidden columns are exported. Otherwise the pixel width is multiplied by the configured
     * factor, truncated, and capped at MAX_COLUMN_WIDTH.
     */
    private void setColumnWidth() {
        int columnCount = report.getColumnCount();
        for (int i = 0; i <= columnCount; i++) {
            if (columnWidthList.get(i).toFU() <= 0) {
                // had better use "xssfSheet.setColumnHidden(int column, boolean hidden)" to hide column
                xssfSheet.setColumnHidden((short) i, eea.isExportHidedColumn());
            } else {
                double size = columnWidthList.get(i).toPixD(AbstractExcelExporter.EXCEL_EXPORT_RESOLUTION) * CustomConfigManager.getInstance().getExcelAdjustWidth();
                int width = Math.min((int) size, MAX_COLUMN_WIDTH);
                xssfSheet.setColumnWidth((short) i, width);
            }
        }
    }

    /**
     * 冻结单元格，用于导出excel.
     */
    private void setFreeze() {
        // The freeze position is reduced by the hidden columns and rows before it. Example:
        // freezing at column 3 with hidden columns {0,2} freezes at column 1.
        if (report.getReportPageAttr() != null
                && report.getReportPageAttr().getFreezeColumnRow() != null) {
            ColumnRow cr = report.getReportPageAttr().getFreezeColumnRow();
            int column = cr.getColumn();
            int row = cr.getRow();
            //隐藏列参与冻结
            for (int i = 0; i < cr.getColumn(); i++) {
                if (hiddenColSet.contains(i)) {
                    column--;
                }
            }
            //隐藏行参与冻结
            for (int i = 0; i < cr.getRow(); i++) {
                if (hiddenRowSet.contains(i)) {
                    row--;
                }
            }

            xssfSheet.createFreezePane(column, row);
        }
    }


    /**
     * Runs only for the kinds of hidden lines that are not exported. The lists are scanned from
     * the end so removing an entry never shifts indices still to be checked. Example: heights
     * [20,0,15,0] collect [3,1] and remove both; adding in reverse gives the ascending set {1,3}.
     */
    private void initHiddenSet() {
        if (!eea.isExportHidedRow()) {
            List hiddenRows = new ArrayList();
            for (int i = this.rowHeightList.size() - 1; i >= 0; i--) {
                //隐藏值
                if (rowHeightList.get(i).equal_zero()) {
                    hiddenRows.add(i);
                    rowHeightList.remove(i);
                }
            }
            for (int i = hiddenRows.size() - 1; i >= 0; i--) {
                hiddenRowSet.add((Integer) hiddenRows.get(i));
            }
        }

        if (!eea.isExportHidedColumn()) {
            List hiddenCols = new ArrayList();
            for (int i = this.columnWidthList.size() - 1; i >= 0; i--) {
                if (columnWidthList.get(i).equal_zero()) {
                    hiddenCols.add(i);
                    columnWidthList.remove(i);
                }
            }
            for (int i = hiddenCols.size() - 1; i >= 0; i--) {
                hiddenColSet.add((Integer) hiddenCols.get(i));
            }
        }
    }

    private void updateFormula4Hidden() {
        //行数超过阈值时写入缓存的公式并清空缓存
        if (xssfSheet.getLastRowNum() > CELL_FORMULA_FLUSH_THRESHOLD && xssfCellList.size() == xssfCellFormulaList.size()) {
            for (int calcIndex = 0; calcIndex < xssfCellList.size(); calcIndex++) {
                Cell c = (Cell) xssfCellList.get(calcIndex);
                String f = (String) xssfCellFormulaList.get(calcIndex);
                exporter.dealWithFormula(c, f);
            }
            xssfCellList.clear();
            xssfCellFormulaList.clear();
        }
    }
}
