/*
 * Exports a computed report workbook as an Excel file. When the streaming 2007 path is available
 * and not disabled, the work goes to a separate exporter; otherwise an HSSF workbook is built in
 * memory. In the in-memory path, each report is cut into tiles of at most MAX_COLS by MAX_ROWS,
 * and each tile becomes a sheet. Row heights, column widths, hidden and frozen ranges, merged
 * cells, values, styles, comments and floating pictures are written into each sheet. Formula texts
 * are gathered from every sheet and applied once all sheets exist. The style cache, font cache,
 * palette cursor and data format are instance fields, reset at the start of each 2003 export and
 * shared by every call on the same instance.
 */
package com.fr.io.exporter;

import com.fr.base.BaseFormula;
import com.fr.base.CustomConfigManager;
import com.fr.base.DynamicUnitList;
import com.fr.base.ExcelUtils;
import com.fr.base.GraphHelper;
import com.fr.base.Painter;
import com.fr.base.Style;
import com.fr.base.TextFormat;
import com.fr.base.Utils;
import com.fr.base.background.ColorBackground;
import com.fr.base.background.PatternBackground;
import com.fr.base.chart.BaseChartPainter;
import com.fr.general.Background;
import com.fr.general.DateUtils;
import com.fr.general.FRFont;
import com.fr.general.GeneralContext;
import com.fr.general.Inter;
import com.fr.intelli.record.Focus;
import com.fr.intelli.record.Original;
import com.fr.interruption.Condition;
import com.fr.interruption.Conditions;
import com.fr.interruption.ExporterScene;
import com.fr.io.attr.ExcelExportAttr;
import com.fr.io.attr.ReportExportAttr;
import com.fr.io.core.ExcelExporterReport;
import com.fr.io.core.LargeDataExcelExporterReport;
import com.fr.io.core.PageExcelExporterReport;
import com.fr.io.exporter.excel.stream.StreamExcel2007Exporter;
import com.fr.io.exporter.poi.wrapper.HssfCellStyleWrapper;
import com.fr.io.exporter.poi.wrapper.HssfCellWrapper;
import com.fr.io.exporter.poi.wrapper.HssfClientAnchorWrapper;
import com.fr.io.exporter.poi.wrapper.HssfFontWrapper;
import com.fr.io.exporter.poi.wrapper.HssfFooterWrapper;
import com.fr.io.exporter.poi.wrapper.HssfHeaderWrapper;
import com.fr.io.exporter.poi.wrapper.HssfPatriarchWrapper;
import com.fr.io.exporter.poi.wrapper.HssfPrintSetupWrapper1;
import com.fr.io.exporter.poi.wrapper.HssfRichStringWrapper;
import com.fr.io.exporter.poi.wrapper.HssfSheetWrapper;
import com.fr.io.exporter.poi.wrapper.HssfWorkbookWrapper;
import com.fr.io.exporter.poi.wrapper.POIFontAction;
import com.fr.io.exporter.poi.wrapper.POIRichStringAction;
import com.fr.io.exporter.poi.wrapper.POIWorkbookAction;
import com.fr.io.exporter.poi.wrapper.PaperSettingWrapper;
import com.fr.io.exporter.utils.ExcelDateUtils;
import com.fr.io.exporter.utils.ExcelHtmlUtils;
import com.fr.locale.InterProviderFactory;
import com.fr.log.FineLoggerFactory;
import com.fr.main.workbook.ResultWorkBook;
import com.fr.page.PageSetCreator;
import com.fr.page.PaperSettingProvider;
import com.fr.page.ReportSettingsProvider;
import com.fr.performance.PerformanceManager;
import com.fr.performance.status.ReportStatus;
import com.fr.record.analyzer.EnableMetrics;
import com.fr.report.ReportHelper;
import com.fr.report.cell.CellElement;
import com.fr.report.cell.FloatElement;
import com.fr.report.cell.cellattr.CellGUIAttr;
import com.fr.report.cell.painter.shape.LineShapePainter;
import com.fr.report.cell.painter.shape.OvalShapePainter;
import com.fr.report.cell.painter.shape.ShapePainter;
import com.fr.report.core.ReportUtils;
import com.fr.report.elementcase.ElementCase;
import com.fr.report.report.Report;
import com.fr.report.report.ResultECReport;
import com.fr.script.Calculator;
import com.fr.stable.ArrayUtils;
import com.fr.stable.ColumnRow;
import com.fr.stable.CoreGraphHelper;
import com.fr.stable.ExportConstants;
import com.fr.stable.StableUtils;
import com.fr.stable.StringUtils;
import com.fr.stable.monitor.MemoryHelper;
import org.apache.poi.hssf.record.PaletteRecord;
import org.apache.poi.hssf.record.crypto.Biff8EncryptionKey;
import org.apache.poi.hssf.usermodel.EscherGraphics;
import org.apache.poi.hssf.usermodel.EscherGraphics2d;
import org.apache.poi.hssf.usermodel.HSSFCell;
import org.apache.poi.hssf.usermodel.HSSFCellStyle;
import org.apache.poi.hssf.usermodel.HSSFClientAnchor;
import org.apache.poi.hssf.usermodel.HSSFComment;
import org.apache.poi.hssf.usermodel.HSSFDataFormat;
import org.apache.poi.hssf.usermodel.HSSFFont;
import org.apache.poi.hssf.usermodel.HSSFPalette;
import org.apache.poi.hssf.usermodel.HSSFPatriarch;
import org.apache.poi.hssf.usermodel.HSSFRichTextString;
import org.apache.poi.hssf.usermodel.HSSFRow;
import org.apache.poi.hssf.usermodel.HSSFShapeGroup;
import org.apache.poi.hssf.usermodel.HSSFSheet;
import org.apache.poi.hssf.usermodel.HSSFTextbox;
import org.apache.poi.hssf.usermodel.HSSFWorkbook;
import org.apache.poi.hssf.util.HSSFColor;
import org.apache.poi.ss.util.CellRangeAddress;
import com.fr.web.core.ReportRepositoryDeal;
import com.fr.web.core.utils.ExportUtils;

import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.Point;
import java.awt.RenderingHints;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.sql.Time;
import java.text.Format;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

import javax.imageio.ImageIO;

import org.jetbrains.annotations.NotNull;

/**
 * POI excel exporter.
 *
 */
@EnableMetrics
public class ExcelExporter extends AbstractExcelExporter<Boolean> {
    /**
     * First palette slot index; getNearestColor writes the first colour that is not already usable
     * into the slot after this one.
     */
    private static final short COLOR_INDEX = 8;
    /**
     * Highest custom palette slot written so far in the current export; reset to COLOR_INDEX by
     * exportFor2003.
     */
    private short colorIndex = COLOR_INDEX;

    //缺省的CellStyle
    private HSSFCellStyle defaultHSSFCellStyle = null;
    //常用的DataFormat
    private HSSFDataFormat format = null;

    /**
     * Largest rotation, in either direction, that getRotation keeps.
     */
    private static int V_ROTATION = 90;
    /**
     * Width factor for the comment box; createHSSFCell multiplies it by 38100 and compares the
     * result with summed column lengths.
     */
    private static int EX_WIDTH = 80;
    /**
     * Height factor for the comment box, compared the same way with summed row lengths.
     */
    private static int EX_HEIGHT = 120;

    /**
     * Starts with no paper settings; exportFor2003 reads them from the workbook unless
     * paperSetReady is true.
     */
    public ExcelExporter() {
        this(null);
    }

    /**
     * The list is kept as given, but exportFor2003 replaces it from the workbook whenever
     * paperSetReady is false.
     */
    public ExcelExporter(List paperSettingList) {
        this.paperSettingList = paperSettingList;
    }

    /**
     * 是否是excel2003输出。
     */
    protected boolean isExcel2003 = false;

    /**
     * 返回是否excel2003输出
     *
     * @return 是否excel2003输出
     */
    public boolean isExcel2003() {
        // Only the 2003 flag is stored; checkExcelExportVersion also needs library support before
        // it picks the 2007 path.
        return this.isExcel2003;
    }

    /**
     * 去指定版本的excel
     *
     * @param isExcel2003 是否excel2003
     */
    @Override
    public void setVersion(Boolean isExcel2003) {
        // Unboxing a null Boolean here throws a NullPointerException.
        this.isExcel2003 = isExcel2003;
    }

    /**
     * 导出整个WorkBook到excel
     *
     * @param os                  输出流
     * @param repository          模板
     * @param repositoryURL
     * @param reportServerDeal    web相关模式
     * @param show_parameter_pane
     * @throws Exception 抛出所有异常
     */
    @Override
    public void export(OutputStream os, ResultWorkBook repository, PageSetCreator repositoryURL, ReportRepositoryDeal reportServerDeal, int show_parameter_pane[]) throws Exception {
        // The page-set creator and server deal are not used; the call always runs in workbook mode
        // and trims sheets by show_parameter_pane.
        export(os, repository, true, show_parameter_pane);
    }

    /**
     * Runs in non-workbook mode and keeps all reports, because no index array is passed.
     */
    @Override
    public void export(OutputStream os, ResultWorkBook repository) throws Exception {
        export(os, repository, false);
    }

    /**
     * Subclasses can override this to supply a different exporter for the 2007 path.
     */
    protected AppExporter getExporterFor2007(List<PaperSettingProvider> paperSettingList) throws ClassNotFoundException {
        return new StreamExcel2007Exporter(paperSettingList);
    }

    /**
     * A null index array makes removeUselessSheet return the book untouched.
     */
    public void export(OutputStream os, ResultWorkBook writeBook, boolean isExportBook) throws Exception {
        export(os, writeBook, isExportBook, null);
    }

    @Focus(id = "com.fr.export.excel", text = "FR-Engine_Excel-Export", source = Original.EMBED)
    public void export(OutputStream os, ResultWorkBook writeBook, boolean isExportBook, int[] show_parameter_pane) throws Exception {
        // Rejected before anything is written, so the stream receives no bytes.
        if (writeBook == null) {
            throw new Exception("Report can not be null!");
        }
        // The same book is passed twice, so the result is either writeBook itself or a trimmed
        // clone of it.
        ResultWorkBook book = removeUselessSheet(writeBook, show_parameter_pane, writeBook);

        // The finally block sets the session status to COMPLETE whether the export succeeds or
        // throws.
        try {
            if (checkExcelExportVersion()) {
                PerformanceManager.getRuntimeMonitor().setCurrentSessionStatus(ReportStatus.EXPORT_EXCEL_2007);
                exportFor2007(os, book);
            } else {
                PerformanceManager.getRuntimeMonitor().setCurrentSessionStatus(ReportStatus.EXPORT_EXCEL_2003);
                exportFor2003(os, book, isExportBook, false);
            }
        } finally {
            PerformanceManager.getRuntimeMonitor().setCurrentSessionStatus(ReportStatus.COMPLETE);
        }
    }

    /**
     * Keeps only the reports whose indexes appear in show_parameter_pane, working on a clone so
     * the caller's workbook is not changed.
     */
    private ResultWorkBook removeUselessSheet(ResultWorkBook writeBook, int show_parameter_pane[], ResultWorkBook book) {
        int shownSize = ArrayUtils.getLength(show_parameter_pane);
        // A null or empty array means every report is exported.
        if (shownSize <= 0) {
            return book;
        }
        // When the array has at least as many entries as there are reports, nothing is removed,
        // even if some indexes are missing from it.
        if (writeBook.getReportCount() > shownSize) {
            try {
                book = (ResultWorkBook) writeBook.clone();
                // Removal runs from the highest index down, so earlier indexes stay valid.
                // Example: with four reports and array {0, 2}, report 3 is removed and then report
                // 1.
                for (int i = writeBook.getReportCount() - 1; i >= 0; i--) {
                    if (!ArrayUtils.contains(show_parameter_pane, i)) {
                        book.removeReport(i);
                    }
                }

            } catch (Exception e) {
                // A failed clone or removal is only logged, and export continues with whatever
                // book holds at that point.
                FineLoggerFactory.getLogger().info(e.getMessage());
            }
        }
        return book;
    }

    /**
     * Paper settings are read from the trimmed book, so their indexes match the reports that
     * remain.
     */
    protected void exportFor2007(OutputStream os, ResultWorkBook book) throws Exception {
        AppExporter exporter = getExporterFor2007(ReportUtils.getPaperSettingListFromWorkBook(book));
        exporter.export(os, book);
    }

    /**
     * @param os            目标文件流
     * @param repository    模板
     * @param isExportBook  是否导出工作簿模式
     * @param paperSetReady true 表示 paperSettingList 已经设置好了
     * @throws Exception
     */
    protected void exportFor2003(OutputStream os, ResultWorkBook repository, boolean isExportBook, boolean paperSetReady) throws Exception {
        // When paperSetReady is true, the caller has already filled paperSettingList and it is
        // kept.
        if (!paperSetReady) {
            paperSettingList = ReportUtils.getPaperSettingListFromWorkBook(repository);
        }

        List vector = new ArrayList();
        //每一次导出，重置缓存的样式和字体
        defaultHSSFCellStyle = null;
        // Cached HSSF styles and fonts belong to the previous workbook, so they must be cleared
        // before a new workbook is built.
        hssfFontHash.clear();
        hssfCellStyleHash.clear();
        //clear dataFormat.
        this.format = null;

        // The palette cursor restarts because each new HSSFWorkbook starts with its own palette.
        colorIndex = COLOR_INDEX;
        HSSFWorkbook hssfworkbook = new HSSFWorkbook();
        POIWorkbookAction poiWorkbookAction = new HssfWorkbookWrapper(hssfworkbook);

        setDefaultFont(poiWorkbookAction);

        // These two lists run in parallel: entry i of formulaTexts is the formula for the cell at
        // entry i of formulaCells.
        List formulaCells = new ArrayList();
        List formulaTexts = new ArrayList();

        exportBook(repository, poiWorkbookAction, formulaCells, formulaTexts, vector, isExportBook);
        //处理公式
        dealWithFormula(formulaCells, formulaTexts);

        //导出加密excel
        String encPws = getPassword(repository);
        if (StringUtils.isNotBlank(encPws)) {
            // POI keeps this password per thread and encrypts the workbook while writing.
            Biff8EncryptionKey.setCurrentUserPassword(encPws);
        }
        try {
            hssfworkbook.write(os);
        } finally {
            // The password is cleared even when the write fails, so later writes on the same
            // thread are not encrypted.
            Biff8EncryptionKey.setCurrentUserPassword(null);
        }
        // The stream is flushed but not closed; the caller still owns it.
        os.flush();
    }

    /**
     * Pairs each collected cell with its formula text by position; both lists must have the same
     * length.
     */
    private void dealWithFormula(List formulaCells, List formulaTexts) {
        int len = formulaCells.size();
        for (int i = 0; i < len; i++) {

            HSSFCell hssfcell = (HSSFCell) formulaCells.get(i);

            dealWithFormula(new HssfCellWrapper(hssfcell), (String) formulaTexts.get(i));
        }
    }

    /**
     * 检查导出Excel的版本
     *
     * @return 是否按excel2007导出
     */
    protected boolean checkExcelExportVersion(){
        // The 2007 path is chosen only when the third-party library check passes and the 2003 flag
        // is off.
        return ExcelUtils.checkThirdJarSupportPOI() && !this.isExcel2003;
    }

    @Override
    protected void innerExportReports(ResultECReport resultECReport, ResultWorkBook resultWorkBook, POIWorkbookAction hssfworkbook, List formulaCells, List<String> formulaTexts, List<Report> vector, int i) {
    	// Splits the report into tiles. x moves by MAX_COLS and y by MAX_ROWS, and y is reset for
    	// each column band.
    	Point startPoint = new Point(0, 0);
        int columnCount = resultECReport.getColumnCount();
        int rowCount = resultECReport.getRowCount();
        // The counter is shared by both loops, so sheet names keep counting across column bands.
        // Example: a report named Sales that is one row taller than MAX_ROWS and fits in width
        // gives sheets Sales and Sales_2.
        int subReportIndex = 1;
        while (startPoint.x < columnCount) {
            startPoint.y = 0;
            while (startPoint.y < rowCount) {
                try {
                    // The tile size is clipped to the rows and columns that remain, so the last
                    // tile in each direction can be smaller.
                    ExcelExporterReport exprEC = new ExcelExporterReport(resultECReport, startPoint.x, startPoint.y, Math.min(columnCount - startPoint.x, ExportConstants.MAX_COLS), Math.min(rowCount - startPoint.y, ExportConstants.MAX_ROWS));
                    innerExportReport(exprEC, resultWorkBook.getReportExportAttr(), resultWorkBook.getReportName(i) + (subReportIndex == 1 ? "" : "_" + subReportIndex), (HSSFWorkbook) hssfworkbook.getWorkbook(), formulaCells, formulaTexts, i);
                } catch (Exception e) {
                    // A tile that fails is logged and skipped, and the remaining tiles are still
                    // exported.
                    FineLoggerFactory.getLogger().error(e.getMessage(), e);
                }
                startPoint.y += ExportConstants.MAX_ROWS;
                subReportIndex++;
            }
            startPoint.x +=ExportConstants.MAX_COLS;

        }
    }

    /**
     * Creates one sheet for one tile, applies sheet protection and the sheet name, and then fills
     * the sheet.
     */
    protected void innerExportReport(Report _report, ReportExportAttr reportExportAttr, String reportName, HSSFWorkbook hssfworkbook, List formulastr, List<String> formulatext, int reportIdx) throws Exception {

        //如果没有报表属性设置。
        ExcelExportAttr excelExportAttr = reportExportAttr == null ? new ExcelExportAttr() : reportExportAttr.getExcelExportAttr();

        HSSFSheet hssfsheet = hssfworkbook.createSheet();

        // The sheet is protected only when a non-empty protection word is set.
        if (StringUtils.isNotEmpty(excelExportAttr.getProtectedWord())){
            hssfsheet.protectSheet(excelExportAttr.getProtectedWord());
        }

        setSheetName(new HssfWorkbookWrapper(hssfworkbook), reportName);

        iterateReport((ElementCase) _report, hssfsheet, hssfworkbook, formulastr, formulatext, excelExportAttr, reportIdx);
    }

    /**
     * Hook that subclasses can override; the default applies the paper, margin, print, header and
     * footer settings.
     */
    protected void dealECReportAndBlockPageSetting(ElementCase _report, HSSFSheet hssfsheet, int reportIdx) {
        Report report = (Report) _report;
        dealWithPageSetting(report, hssfsheet, reportIdx);
    }

    /**
     * Fills one sheet: page settings first, then cell contents, then floating elements placed with
     * the final row and column sizes.
     */
    private void iterateReport(ElementCase cal, HSSFSheet hssfsheet, HSSFWorkbook hssfworkbook, List formulastr, List formulatext, ExcelExportAttr eea, int reportIdx) throws Exception {
        dealECReportAndBlockPageSetting(cal, hssfsheet, reportIdx);

        // Columns that no cell reaches keep this default width, which POI counts in characters.
        hssfsheet.setDefaultColumnWidth((short) 9);

        Iterator cellIt = cal.cellIterator();
        DynamicUnitList horRowList = null, verRowList = null;
        // dealHiddenAndFrozen removes entries from these lists. Other reports get clones so their
        // own size lists stay intact, while large-data reports have their lists edited in place.
        if (cal instanceof LargeDataExcelExporterReport) {
            horRowList = ReportHelper.getRowHeightList(cal);
            verRowList = ReportHelper.getColumnWidthList(cal);
        } else {
            horRowList = (DynamicUnitList) ReportHelper.getRowHeightList(cal).clone();
            verRowList = (DynamicUnitList) ReportHelper.getColumnWidthList(cal).clone();
        }

        Set hiddenRowSet = new LinkedHashSet(), hiddenColSet = new LinkedHashSet();
        boolean isExportHidedRow = eea.isExportHidedRow();
        boolean isExportHidedColumn = eea.isExportHidedColumn();
        dealHiddenAndFrozen(isExportHidedRow, isExportHidedColumn, horRowList, verRowList, hiddenRowSet, hiddenColSet, cal, hssfsheet);
        // Holds the highest column and row whose sizes have been written; -1 means none yet.
        // dealLastIndex keeps it up to date.
        int[] lastIndex = new int[]{-1, -1};
        HSSFPatriarch patriarch = hssfsheet.createDrawingPatriarch();

        HSSFPatriarch commentPatriarch = null;
        // A separate drawing patriarch is made for comments only when this report has comment
        // entries.
        if (this.columnRowPostileMaps != null && this.columnRowPostileMaps[reportIdx] != null) {
            commentPatriarch = hssfsheet.createDrawingPatriarch();
        }

        // A fresh calculator per sheet evaluates deferred formula texts, using the hidden rows and
        // columns set up just below.
        Calculator cal2 = Calculator.createCalculator();
        setAttr4ECReportSIL(cal2, hiddenRowSet, hiddenColSet, cal);
        iterateCell(cellIt, formulastr, formulatext, hiddenRowSet, hiddenColSet, cal, hssfsheet, hssfworkbook, lastIndex, isExportHidedColumn, isExportHidedRow, horRowList, verRowList, commentPatriarch, patriarch, eea, reportIdx, cal2);
        // Floating elements are placed after all cells, using the size lists edited by
        // dealHiddenAndFrozen.
        dealWithFloatElement(cal, patriarch, horRowList, verRowList, lastIndex[0], lastIndex[1], hssfsheet, hssfworkbook);
    }

    /**
     * Walks the report cells in iterator order and writes each one into the sheet, checking memory
     * as it goes and merging spanned ranges.
     */
    private void iterateCell(Iterator cellIt, List formulastr, List formulatext, Set hiddenRowSet, Set hiddenColSet, ElementCase cal, HSSFSheet hssfsheet, HSSFWorkbook hssfworkbook, int[] lastIndex, boolean isExportHidedColumn, boolean isExportHidedRow, DynamicUnitList horRowList, DynamicUnitList verRowList, HSSFPatriarch postilPatriarch, HSSFPatriarch patriarch, ExcelExportAttr eea, int reportIdx, Calculator cal2) throws Exception {
        // Stays null and is passed as is; createHSSFCell looks the row up in the sheet.
        HSSFRow hssfrow = null;
        long cellCount = 0;
        //每1024个单元格检查一次内存
        Condition condition = Conditions.get(ExporterScene.EXCEL);
        if (cellIt == null) {
            throw new Exception(InterProviderFactory.getProvider().getLocText("Fine-Engine_Excel_Export_Error_For_Overlap"));
        }
        // 超块导出的 分页/分块 情况需要考虑
        boolean isPageEC = cal instanceof PageExcelExporterReport;
        // 每页第一行
        List firstLineList = null;
        if (isPageEC) {
            firstLineList = ((PageExcelExporterReport) cal).getFirstLineIndexList();
        }

        while (cellIt.hasNext()) {
            // The check runs when the count before increment is 0, 1024, 2048 and so on, so the
            // first cell triggers it with metric 1, and then 1025.
            if ((cellCount++ & 1023) == 0) {
                condition.setMetric(cellCount);
                // May interrupt the export when the memory condition is met, which ends the whole
                // cell loop.
                MemoryHelper.getMemoryAlarmProcessor().interruptIfConditionMet(condition);
            }
            CellElement cellElement = (CellElement) cellIt.next();
            int currentColumn = cellElement.getColumn();
            int currentRow = cellElement.getRow();
            int columnspan = cellElement.getColumnSpan();
            int rowspan = cellElement.getRowSpan();
            // In a paged report, the row heights are rebuilt from the report at each page's first
            // row, and hidden rows and columns are worked out again for that page.
            if (isPageEC && firstLineList.contains(cellElement.getRow())) {
                horRowList = (DynamicUnitList) ReportHelper.getRowHeightList(cal).clone();
                dealHiddenAndFrozen(isExportHidedRow, isExportHidedColumn, horRowList, verRowList, hiddenRowSet, hiddenColSet, cal, hssfsheet);
            }
            // Gives the start row and span to use in the sheet, given the hidden set; the same is
            // done for columns below.
            int[] rowArray = dealWithHiddenCR(currentRow, rowspan, hiddenRowSet);
            int start_row = rowArray[0];
            int rs = rowArray[1];
            int[] columnArray = dealWithHiddenCR(currentColumn, columnspan, hiddenColSet);
            int start_column = columnArray[0];
            int cs = columnArray[1];
            //行高列宽为零也导出，并记录最大行，列长度
            if (rs > 0 && cs > 0) {
                int end_column = start_column + cs - 1;
                int end_row = start_row + rs - 1;
                // Sizes any rows and columns up to this cell's end that are not sized yet, and
                // creates those rows. createHSSFCell depends on this, since it fetches rows
                // without creating them.
                dealLastIndex(lastIndex, end_column, end_row, isExportHidedColumn, isExportHidedRow, horRowList, verRowList, hssfsheet);
                setColumnRowBreak(cellElement, new HssfSheetWrapper(hssfsheet), start_column, start_row, end_column, end_row);
                CellGUIAttr cellAttr = cellElement.getCellGUIAttr();
                if (cellAttr == null) {
                    cellAttr = CellGUIAttr.DEFAULT_CELLGUIATTR;
                }
                // Cells set to print neither content nor background still get their sizes and
                // breaks written, but no HSSF cells.
                if (cellAttr.isPrintContent() || cellAttr.isPrintBackground()) {
                    //建立单元格
                    for (int column = start_column, columnMark = start_column + cs; column < columnMark; column++) {
                        for (int row = start_row, rowMark = start_row + rs; row < rowMark; row++) {
                            HSSFCell cell = createHSSFCell(hssfrow, hssfsheet, row, column, end_column, start_row, reportIdx, cal, postilPatriarch);

                            // Only the top-left cell of a span receives the value. The other
                            // covered cells get the style alone, so borders and fills cover the
                            // whole merged area.
                            if (column == start_column && row == start_row) {
                                if (!cellAttr.isPrintContent() && cellAttr.isPrintBackground()) {
                                    //只打印背景时只设置样式
                                    cell.setCellStyle(createHSSFCellStyle(hssfworkbook, ExcelHtmlUtils.convertHtmlWrapStyle(cellAttr, cellElement.getStyle())));
                                } else {
                                    dealWithValue(cellElement, formulastr, cell, eea, cal2, formulatext, cellAttr, hssfworkbook, horRowList, verRowList, start_column, start_row, cs, rs, patriarch);
                                }
                            } else {
                                cell.setCellStyle(createHSSFCellStyle(hssfworkbook, ExcelHtmlUtils.convertHtmlWrapStyle(cellAttr, cellElement.getStyle())));
                            }
                        }
                    }
                    // POI does not merge cells by itself, so each spanned range is added as a
                    // merged region once all its cells exist.
                    if (rs > 1 || cs > 1) {
                        //在POI中，需要合并的要自行合并。
                        hssfsheet.addMergedRegion(new CellRangeAddress(start_row, start_row + rs - 1, start_column, start_column + cs - 1));
                    }
                }
            }
        }
    }

    /**
     * 设置到end_column、end_row为止尚未处理的列宽和行高，并记录已处理的最大列、行。
     */
    private void dealLastIndex(int[] lastIndex, int end_column, int end_row, boolean isExportHidedColumn, boolean isExportHidedRow, DynamicUnitList horRowList, DynamicUnitList verRowList, HSSFSheet hssfsheet) {
        // The loop starts at the last column already sized, not the one after it, so that column
        // is written again. After the call, every column from 0 to lastIndex[0] has been sized.
        if (lastIndex[0] < end_column) {
            for (int i = Math.max(0, lastIndex[0]); i <= end_column; i++) {
                // A column with a width of zero or less gets its hidden flag set to the
                // hidden-column export setting.
                if (verRowList.get(i).toFU() <= 0) {
                    hssfsheet.setColumnHidden((short) i, isExportHidedColumn);
                } else {
                    // The width is the pixel size at EXCEL_EXPORT_RESOLUTION times the configured
                    // width adjustment, cast to short.
                    hssfsheet.setColumnWidth((short) i, (short) (verRowList.get(i).toPixD(EXCEL_EXPORT_RESOLUTION) * CustomConfigManager.getInstance().getExcelAdjustWidth()));
                }
            }
            lastIndex[0] = end_column;
        }
        if (lastIndex[1] < end_row) {
            for (int j = Math.max(0, lastIndex[1]); j <= end_row; j++) {
                // Every row from the last one handled to end_row is created if it is missing, so
                // all rows up to lastIndex[1] exist afterwards.
                HSSFRow row = hssfsheet.getRow(j) != null ? hssfsheet.getRow(j) : hssfsheet.createRow(j);
                if (horRowList.get(j).toFU() <= 0) {
                    row.setZeroHeight(isExportHidedRow);
                } else {
                    // The height comes from the unit's two-decimal point value times the
                    // configured height adjustment.
                    row.setHeight((short) (horRowList.get(j).toPTValue4Scale2() * CustomConfigManager.getInstance().getExcelAdjustHeight()));
                }
            }
            lastIndex[1] = end_row;
        }
    }

    /**
     * When hidden rows or columns are not exported, their sizes are removed from the lists and
     * their indexes are recorded. The freeze pane is then moved left and up by the number of
     * hidden entries before it.
     */
    private void dealHiddenAndFrozen(boolean isExportHidedRow, boolean isExportHidedColumn, DynamicUnitList horRowList, DynamicUnitList verRowList, Set hiddenRowSet, Set hiddenColSet, ElementCase cal, HSSFSheet hssfsheet) {
        if (!isExportHidedRow) {
            // Removing from the end keeps the indexes still to be visited unchanged.
            for (int j = horRowList.size() - 1; j >= 0; j--) {
                if (horRowList.get(j).equal_zero()) {//u = 0单位是FU的归一化
                    hiddenRowSet.add(j);
                    horRowList.remove(j);
                }
            }
        }
        if (!isExportHidedColumn) {
            for (int i = verRowList.size() - 1; i >= 0; i--) {
                if (verRowList.get(i).equal_zero()) {
                    hiddenColSet.add(i);
                    verRowList.remove(i);
                }
            }
        }
        // 设置冻结属性
        Object object = null;
        if (cal.getReportPageAttr() != null && (object = cal.getReportPageAttr().getFreezeColumnRow()) != null) {
            ColumnRow cr = (ColumnRow) object;
            int freezeCol = cr.getColumn(), freezeRow = cr.getRow();
            // Example: a freeze at column 3 with column 1 hidden becomes a freeze at column 2.
            for (int i = 0; i < cr.getColumn(); i++) {
                if (hiddenColSet.contains(i)) {
                    freezeCol--;
                }
            }
            for (int i = 0; i < cr.getRow(); i++) {
                if (hiddenRowSet.contains(i)) {
                    freezeRow--;
                }
            }
            // Runs on every call, so a paged report sets the freeze pane again at the start of
            // each page.
            hssfsheet.createFreezePane(freezeCol, freezeRow);
        }
    }

    private HSSFCell createHSSFCell(HSSFRow hssfrow, HSSFSheet hssfsheet, int row, int column, int end_column, int start_row, int reportIdx, ElementCase cal, HSSFPatriarch patriarch) {
        // The row passed in is used only when it is the wanted row; otherwise the row is fetched
        // from the sheet, and dealLastIndex has already created it.
        if (hssfrow == null || hssfrow.getRowNum() != row) {
            hssfrow = hssfsheet.getRow(row);
        }
        // POI's createCell replaces any cell already at this column in the row.
        HSSFCell hssfcell = hssfrow.createCell((short) column);

        //批注
        if (row == start_row && column == end_column) {
            if (this.columnRowPostileMaps != null && this.columnRowPostileMaps[reportIdx] != null) {
                String postilValue = (String) columnRowPostileMaps[reportIdx].get(ColumnRow.valueOf(end_column, start_row));
                if (postilValue != null) {
                    int end_col = end_column, end_r = start_row;
                    long x = 0, y = 0;
                    // The box grows to the right until the summed column lengths pass the width
                    // limit. The column that passes the limit is still included, or the box stops
                    // at the report's column count. Example: if end_column alone passes the limit,
                    // end_col becomes end_column + 1.
                    for (; end_col < cal.getColumnCount(); end_col++) {
                        x += cal.getColumnWidth(end_col).getLen();
                        if (x > EX_WIDTH * 38100) {
                            end_col++;
                            break;
                        }
                    }

                    // The height is worked out the same way, starting from the cell's first row.
                    for (; end_r < cal.getRowCount(); end_r++) {
                        y += cal.getRowHeight(end_r).getLen();
                        if (y > EX_HEIGHT * 38100) {
                            end_r++;
                            break;
                        }
                    }

                    // All four offsets are zero, so the box runs from the corner of the top-right
                    // cell to the start of the cells just worked out.
                    HSSFComment postil = patriarch.createComment(new HSSFClientAnchor(0, 0, 0, 0, (short) end_column, start_row, (short) end_col, end_r));
                    postil.setString(new HSSFRichTextString(postilValue));
                    postil.setAuthor("FineReport");
                    hssfcell.setCellComment(postil);
                }
            }
        }
        return hssfcell;
    }

    /**
     * Applies one report's paper size, orientation, margins and print options to the sheet, using
     * the paper settings entry at reportIdx.
     */
    protected void dealWithPageSetting(Report _r, HSSFSheet hssfsheet, int reportIdx) {

        ReportSettingsProvider reportSetting = ReportUtils.getReportSettings(_r);

        PaperSettingWrapper paperSettingHelper = new PaperSettingWrapper(paperSettingList, reportIdx, reportSetting);

        double[] margin = paperSettingHelper.getMargin();

        dealWithAlignAndMargin(new HssfSheetWrapper(hssfsheet), reportSetting, margin);

        dealWithPrintSetUp(new HssfPrintSetupWrapper1(hssfsheet.getPrintSetup()), paperSettingHelper.getPaperSize(), paperSettingHelper.getOrientation(), reportSetting);

        //只导出非0的页眉
        if (reportSetting.getHeaderHeight().more_than_zero()) {
            HssfHeaderWrapper headerWrapper = new HssfHeaderWrapper(hssfsheet.getHeader());
            applyReportHFHeader(_r.getHeader(0), headerWrapper);
        }
        //只导出非0的页脚
        if (reportSetting.getFooterHeight().more_than_zero()) {
            HssfFooterWrapper fw = new HssfFooterWrapper(hssfsheet.getFooter());
            applyReportHFFooter(_r.getFooter(0), fw);
        }
    }

    /**
     * Places each floating element by turning its position into an HSSF client anchor and then
     * drawing a shape, picture, chart image or text box. The end_column and end_row arguments are
     * not read here.
     */
    private void dealWithFloatElement(ElementCase cal, HSSFPatriarch patriarch, DynamicUnitList horRowList, DynamicUnitList verRowList, int end_column, int end_row, HSSFSheet hssfsheet, HSSFWorkbook hssfworkbook) {
        Iterator it = cal.floatIterator();
        while (it.hasNext()) {
            FloatElement fe = (FloatElement) it.next();
            Object value = fe.getValue();
            POIPictureLocation loc = locateFloatElementInExcel(fe, horRowList, verRowList, cal, value);

            //填充HSSFClientAnchor
            HSSFClientAnchor anchor = new HSSFClientAnchor(
                    loc.getFirst_cell_x(),
                    loc.getFirst_cell_y(),
                    loc.getSecond_cell_x(),
                    loc.getSecond_cell_y(),
                    loc.getFirst_cell_col(),
                    loc.getFirst_cell_row(),
                    loc.getSecond_cell_col(),
                    loc.getSecond_cell_row());

            Style style = fe.getStyle();

            if (style == null) {
                style = Style.DEFAULT_STYLE;
            }

            // The pixel size at EXCEL_EXPORT_RESOLUTION decides how large the image for a picture
            // or chart is rendered.
            int width = fe.getWidth().toPixI(EXCEL_EXPORT_RESOLUTION);
            int height = fe.getHeight().toPixI(EXCEL_EXPORT_RESOLUTION);

            // A formula is replaced by its computed result, so the type checks below see the
            // result.
            if (value instanceof BaseFormula) {
                value = ((BaseFormula) value).getResult();
            }

            if (value instanceof ShapePainter) {
                dealWithShapePainter(value, patriarch, anchor, hssfsheet, hssfworkbook, style);
            } else if (value instanceof Image) {
                BufferedImage bufferImage = GraphHelper.createBufferedImageFromImageWithLayout((Image) value, width, height, style);
                dealWithBufferImage(value, anchor, patriarch, hssfworkbook, style, width, height, bufferImage);
            } else if (value instanceof BaseChartPainter) {
                // The chart is drawn into a buffer twice its size; scaling by 2 makes the drawing
                // fill it. Background, chart and border are painted in that order, so the border
                // ends up on top.
                BufferedImage bi = CoreGraphHelper.createBufferedImage(width * 2, height * 2, BufferedImage.TYPE_4BYTE_ABGR);
                Graphics2D g2d = bi.createGraphics();
                //按两倍尺寸绘制
                g2d.scale(2, 2);
                Style.paintBackground(g2d, style, width, height);
                ((BaseChartPainter) value).paint(g2d, width, height, EXCEL_EXPORT_RESOLUTION, style);
                Style.paintBorder(g2d, style, width, height);
                g2d.dispose();
                dealWithBufferImage(value, anchor, patriarch, hssfworkbook, style, width, height, bi);
            } else {
                // Any other value, including null, is shown as text in a text box.
                dealWithTextBox(value, patriarch, anchor, hssfworkbook, style);
            }
        }
    }

    /**
     * Keeps horizontal offsets inside the 0 to 1023 range that an HSSF client anchor accepts.
     */
    @Override
    protected int getFloatLeftMax(double screenResolution) {
        //excel的文本框width有很大限制。
        return 1023;
    }

    @Override
    protected int getFloatTopMax(double screenResolution) {
        // Keeps vertical offsets inside the 0 to 255 range that an HSSF client anchor accepts.
        return 255;
    }

    private void dealWithBufferImage(Object value, HSSFClientAnchor anchor, HSSFPatriarch patriarch, HSSFWorkbook hssfworkbook, Style style, int width, int height, BufferedImage bufferImage) {
        dealWithBufferImage(value, new HssfClientAnchorWrapper(anchor),new HssfPatriarchWrapper(patriarch), style, width, height, bufferImage, new HssfWorkbookWrapper(hssfworkbook));
    }

    private void dealWithTextBox(Object Value, HSSFPatriarch patriarch, HSSFClientAnchor anchor, HSSFWorkbook hssfworkbook, Style style) {
        //此情况下的值是文本框值
        String text = Utils.objectToString(Value);
        HSSFTextbox textboxShape = patriarch.createTextbox(anchor);
        // The fill defaults to white. A colour background replaces it, and one whose colour is
        // null leaves the box with no fill set.
        Color c = Color.white;
        Background bgr = style.getBackground();
        if (bgr != null && bgr instanceof ColorBackground) {
            c = ((ColorBackground) bgr).getColor();
        }
        if (c != null) {
            textboxShape.setFillColor(c.getRed(), c.getGreen(), c.getBlue());
        }

        // The text box outline is set from the left border width only.
        textboxShape.setLineStyle(style.getBorderLeftWidth());
        textboxShape.setVerticalAlignment(changeAlignment(style.getVerticalAlignment()));
        textboxShape.setHorizontalAlignment(changeAlignment(style.getHorizontalAlignment()));
        HSSFRichTextString richText = new HSSFRichTextString(text);

        // The style's font is applied across the whole text.
        richText.applyFont(createFont(hssfworkbook, style.getFRFont()));
        textboxShape.setString(richText);
    }

    private void dealWithShapePainter(Object Value, HSSFPatriarch patriarch, HSSFClientAnchor anchor, HSSFSheet hssfsheet, HSSFWorkbook hssfworkbook, Style style) {
        ShapePainter shape = (ShapePainter) Value;

        HSSFShapeGroup g = patriarch.createGroup(anchor);
        // Ratio between the anchor height in points and the group's height in its own coordinates;
        // EscherGraphics uses it to scale drawing.
        float scaleX = anchor.getAnchorHeightInPoints(hssfsheet) / Math.abs(g.getY2() - g.getY1());

        EscherGraphics escherGraphics = new EscherGraphics(g, hssfworkbook, Color.black, scaleX);
        EscherGraphics2d g2d = new EscherGraphics2d(escherGraphics);

        g2d.setRenderingHint(RenderingHints.KEY_ANTIALIASING,
                RenderingHints.VALUE_ANTIALIAS_ON);

        if (shape instanceof LineShapePainter) {
            LineShapePainter lineShape = (LineShapePainter) shape;
            g2d.setPaint(style.getFRFont().getForeground());
            // A positive-arrow line is drawn from the bottom-left to the top-right of the group;
            // any other line goes from the top-left to the bottom-right.
            if (lineShape.isPositiveArrow()) {
                g2d.drawLine(g.getX1(), g.getY2(), g.getX2(), g.getY1());
            } else {
                g2d.drawLine(g.getX1(), g.getY1(), g.getX2(), g.getY2());
            }
        } else if (shape instanceof OvalShapePainter) {
            // Ovals and rectangles are filled with the background colour first and then outlined
            // in the font colour, so the outline stays visible over the fill.
            applyBackgroundToGraphic2d(g2d, style.getBackground());
            g2d.fillOval(g.getX1(), g.getY1(), g.getX2() - g.getX1(), g.getY2() - g.getY1());
            g2d.setPaint(style.getFRFont().getForeground());
            g2d.drawOval(g.getX1(), g.getY1(), g.getX2() - g.getX1(), g.getY2() - g.getY1());
        } else {
            applyBackgroundToGraphic2d(g2d, style.getBackground());
            g2d.fillRect(g.getX1(), g.getY1(), g.getX2() - g.getX1(), g.getY2() - g.getY1());
            g2d.setPaint(style.getFRFont().getForeground());
            g2d.drawRect(g.getX1(), g.getY1(), g.getX2() - g.getX1(), g.getY2() - g.getY1());
        }
        g2d.dispose();
    }

    /**
     * Maps a style alignment to a text box alignment code: 0 gives 2, 3 or 4 gives 3, and every
     * other value gives 1. Both vertical and horizontal alignment use it.
     */
    private short changeAlignment(int alignment) {
        if (alignment == 0) {
            return (short) 2;
        } else if (alignment == 3 || alignment == 4) {
            return (short) 3;
        } else {
            return (short) 1;
        }
    }

    /**
     * Writes the value and style of a span's top-left cell. The value is computed first and then
     * dispatched by type; the text-format rule and the background setting are applied last.
     */
    private void dealWithValue(CellElement cellElement, List formulastr, HSSFCell hssfcell, ExcelExportAttr eea, Calculator cal2, List formulatext, CellGUIAttr cellAttr, HSSFWorkbook hssfworkbook, DynamicUnitList horRowList, DynamicUnitList verRowList, int column, int row, int cs, int rs, HSSFPatriarch patriarch) {

        Style style = cellElement.getStyle();
        boolean isExportHidedRow = eea.isExportHidedRow();
        boolean isExportHidedColumn = eea.isExportHidedColumn();
        Object value = evalCellValue(
                cellElement,
                isExportHidedRow,
                isExportHidedColumn,
                formulastr,
                new HssfCellWrapper(hssfcell),
                cal2,
                style,
                formulatext,
                cellAttr,
                horRowList,
                verRowList,
                column,
                row,
                cs,
                rs,
                new HssfWorkbookWrapper(hssfworkbook)
        );
        Format f = style.getFormat();
        // Built from the style before any change below. The date and formula branches set their
        // own styles, so this one is used only in the last branch.
        HSSFCellStyle hssfcellstyle = createHSSFCellStyle(hssfworkbook, ExcelHtmlUtils.convertHtmlWrapStyle(cellAttr, style));
        // 数值格式和日期格式是针对条件属性之前的值来进行判断的
        value = filteredValue(value, f);
        if (value instanceof BaseFormula) {
            dealDateFormula(hssfcell, value, hssfworkbook, hssfcellstyle, style);
        } else if (value instanceof Number) {
            dealWithNumberValue(value, hssfcell);
        } else if (value instanceof Boolean) {
            hssfcell.setCellType(HSSFCell.CELL_TYPE_BOOLEAN);
            hssfcell.setCellValue(((Boolean) value).booleanValue());
        }  else if (value instanceof Painter || value instanceof Image) {
            // Images are anchored over the full span rather than stored in the cell, so the cell
            // keeps only its style.
            dealWithImageValue(value, column, row, cs, rs, horRowList, verRowList, style, patriarch, hssfworkbook);
        } else if (value instanceof HSSFRichTextString) {
            hssfcell.setCellType(HSSFCell.CELL_TYPE_STRING);
            hssfcell.setCellValue((HSSFRichTextString) value);
        } else if (value instanceof Date) {
            dealWithDateValue(value, hssfcell, style, hssfworkbook);
        } else {
            dealWithOtherValue(value, horRowList, verRowList, f, isExportHidedRow, isExportHidedColumn, hssfcell, formulastr, cal2, formulatext);
        }
        //如果含有-- 那么一定是文本
        if (hssfcell.getCellType() == HSSFCell.CELL_TYPE_STRING && hssfcell.getStringCellValue().startsWith("--")) {
            style = style.deriveFormat(TextFormat.getInstance());
            hssfcellstyle = createHSSFCellStyle(hssfworkbook, ExcelHtmlUtils.convertHtmlWrapStyle(cellAttr, style));
        }
        //只要背景的勾选框为false, 就不打印背景色/背景图片/背景渐变色
        if (!cellAttr.isPrintBackground()) {
            // Turning background printing off overrides every branch, including the date and
            // formula styles. This call uses the style without HTML wrap conversion, and it
            // includes the text format from the "--" rule when that applied.
            hssfcell.setCellStyle(createHSSFCellStyle(hssfworkbook, (style.deriveBackground(null))));
        } else if (value instanceof Date || value instanceof BaseFormula ) {
            // 日期和公式单元格的样式已在前面设置
        } else {
            hssfcell.setCellStyle(hssfcellstyle);
        }
    }


    /**
     * 过滤原值
     * @param value
     * @param f
     * @return
     */
    private Object filteredValue(Object value, Format f){
        // The number check runs before the date check, so the date check sees a value that may
        // already have been changed.
        value = checkNumberFormat(f, value);
        value = ExportUtils.checkDateFormat(f, value);
        return value;
    }

    private void dealWithImageValue(Object value, int column, int row, int cs, int rs, DynamicUnitList horRowList, DynamicUnitList verRowList, Style style,HSSFPatriarch patriarch, HSSFWorkbook hssfworkbook) {

        // The anchor ends at column + cs and row + rs with zero offsets, so the picture covers the
        // span exactly up to the start of the next cells.
        HSSFClientAnchor anchor = new HSSFClientAnchor(0, 0, 0, 0, (short) column, row, (short) (column + cs), row + rs);
        // A null value adds no picture.
        if (value != null) {
            // 随单元格移动但不改变大小
            anchor.setAnchorType(2);
            //自适应布局的图片直接以png导出。
            if(value instanceof BufferedImage && style.getImageLayout() == 2){
                ByteArrayOutputStream bot = new ByteArrayOutputStream();
                try {
                    ImageIO.write((BufferedImage)value, "png", bot);
                    bot.flush();
                    bot.close();
                     //poi 中根据Workbook.PICTURE_TYPE_PNG来判断
                    int pictureIndex = hssfworkbook.addPicture(bot.toByteArray(), PICTURE_TYPE_PNG);
                    patriarch.createPicture(anchor, pictureIndex);
                } catch (IOException e) {
                    FineLoggerFactory.getLogger().error(e.getMessage(), e);
                }
                return;
            }

            // Other values are drawn at the pixel size of the spanned columns and rows.
            BufferedImage bufferImage = getScaledBufferedImage(value, style, 
            		verRowList.getRangeValue(column, column + cs).toPixI(EXCEL_EXPORT_RESOLUTION),
            		horRowList.getRangeValue(row, row + rs).toPixI(EXCEL_EXPORT_RESOLUTION));

            try {
                int pictureIndex = loadPicture(bufferImage, new HssfWorkbookWrapper(hssfworkbook));
                patriarch.createPicture(anchor, pictureIndex);
            } catch(IOException e){
                FineLoggerFactory.getLogger().error(e.getMessage(), e);
            }
        }
    }

    @NotNull
    private BufferedImage getScaledBufferedImage(Object value, Style style, int width, int height) {
        // One pixel of slack is added on each axis before doubling. Example: a 100 by 40 span
        // gives a 202 by 82 image.
        BufferedImage bufferImage = CoreGraphHelper.createBufferedImage((width + 1 )* 2, (height + 1) * 2, BufferedImage.TYPE_INT_ARGB);
        Graphics2D g2d = bufferImage.createGraphics();
        //按两倍尺寸绘制
        g2d.scale(2, 2);
        // Shifting by the left and top border widths keeps the content from being drawn over those
        // borders.
        g2d.translate(style.getBorderLeftWidth(), style.getBorderTopWidth());
        Style.paintContent(g2d, value, style, width,
                height, EXCEL_EXPORT_RESOLUTION);
        bufferImage.flush();
        g2d.dispose();
        return bufferImage;
    }

    /**
     * Handles values that are not numbers, dates, booleans, pictures or rich text. Text starting
     * with "=" becomes a deferred formula; other text becomes a number or a string.
     */
    private void dealWithOtherValue(Object value, DynamicUnitList horRowList, DynamicUnitList verRowList, Format f, boolean isExportHidedRow, boolean isExportHidedColumn, HSSFCell hssfcell, List formulastr, Calculator cal2, List formulatext) {
        String val = Style.valueToText(value, f);
        if (val != null) {
            if (val.startsWith("=")) {//处理公式
                String formulaValue = val.substring(1);
                //每导出完一个sheet，统一处理。
                formulastr.add(hssfcell);
                // The text is kept as written when hidden rows and columns are both exported, or
                // when it is blank; otherwise cal2 evaluates it.
                if (isExportHidedRow && isExportHidedColumn || !StringUtils.isNotBlank(formulaValue)) {
                    formulatext.add(formulaValue);
                } else {
                    //计算值
                    try {
                        String _text = cal2.exStatement(null,formulaValue);
                        // A null result or any exception stores FORMULA_ERROR, so the cell still
                        // gets an entry.
                        formulatext.add(_text == null ? FORMULA_ERROR : _text);
                    } catch (Exception exc) {
                        formulatext.add(FORMULA_ERROR);
                    }
                }
            } else if (val.length() > 0) {
                val = replaceNewLineChar(val);
                //非公式的特殊matrix对象
                if (f instanceof NumberFormat) {
                    try {
                        // With a number format, text that parses as a double is stored as a
                        // number; text that does not parse falls back to a string cell.
                        hssfcell.setCellValue(Double.parseDouble(val));
                        //跟回整形的导出保持一致.
                        hssfcell.setCellType(HSSFCell.CELL_TYPE_NUMERIC);
                    } catch (NumberFormatException exc) {
                        hssfcell.setCellType(HSSFCell.CELL_TYPE_STRING);
                        hssfcell.setCellValue(val);
                    }
                } else {
                    hssfcell.setCellType(HSSFCell.CELL_TYPE_STRING);
                    hssfcell.setCellValue(val);
                }
            }
        }
    }

    private void dealWithNumberValue(Object value, HSSFCell hssfcell) {
        // Infinite values are written as the text returned by checkInfinity, because a numeric
        // cell would not hold them.
        String infs = StableUtils.checkInfinity(value);
        if (StringUtils.isNotEmpty(infs)) {
            hssfcell.setCellType(HSSFCell.CELL_TYPE_STRING);
            hssfcell.setCellValue(infs);
        } else {
            hssfcell.setCellType(HSSFCell.CELL_TYPE_NUMERIC);
            hssfcell.setCellValue(((Number) value).doubleValue());
        }
    }

    /**
     * Writes the date value and picks a display format when the style has none.
     */
    private void dealWithDateValue(Object value, HSSFCell hssfcell, Style style, HSSFWorkbook hssfworkbook) {
        ExcelDateUtils.evalDataCellValue(hssfcell, (Date) value,style);

        Format f = style.getFormat();

        // Without a format, a Time uses the time format. Any other date is formatted with the
        // default date-time format: if that text ends in "00:00:00", only the date is shown,
        // otherwise date and time.
        if (f == null) {
            if (value instanceof Time) {
                f = DateUtils.TIMEFORMAT;
            } else {
                String result = GeneralContext.getDefaultValues().getDateTimeFormat().format(value);

                if (result.endsWith("00:00:00")) {
                    f = DateUtils.DATEFORMAT_EXCEL;
                } else {
                    f = DateUtils.DATETIMEFORMAT2;
                }
            }
        }

        hssfcell.setCellStyle(createHSSFCellStyle(hssfworkbook, style.deriveFormat(f)));

    }


    /**
     * Fills an HSSF style from a report style: the shared helper handles borders, alignment and
     * related settings, and this method adds palette colours for borders and fills.
     */
    private void executeHSSFCellStyle(HSSFWorkbook hssfworkbook, HSSFCellStyle hssfstyle, Style style){
        //设置边框，对齐,背景
        executeCellStyle(new HssfWorkbookWrapper(hssfworkbook),new HssfCellStyleWrapper(hssfstyle),style);

        // Each border colour is mapped to a palette index; a null colour maps to white.
        hssfstyle.setTopBorderColor(getNearestColor(hssfworkbook, style.getBorderTopColor()));
        hssfstyle.setLeftBorderColor(getNearestColor(hssfworkbook, style.getBorderLeftColor()));
        hssfstyle.setBottomBorderColor(getNearestColor(hssfworkbook, style.getBorderBottomColor()));
        hssfstyle.setRightBorderColor(getNearestColor(hssfworkbook, style.getBorderRightColor()));

        Background bgr = style.getBackground();
        if (bgr != null) {
            if (bgr instanceof ColorBackground) {
                ColorBackground colorBgr = (ColorBackground) bgr;
                // A colour background with a null colour is filled white.
                if (colorBgr.getColor() == null) {
                    colorBgr = ColorBackground.getInstance(Color.WHITE);
                }
                hssfstyle.setFillPattern(HSSFCellStyle.SOLID_FOREGROUND);
                hssfstyle.setFillForegroundColor(getNearestColor(hssfworkbook, colorBgr.getColor()));
                hssfstyle.setFillBackgroundColor(getNearestColor(hssfworkbook, colorBgr.getColor()));
            } else if (bgr instanceof PatternBackground) {
                PatternBackground patternBgr = (PatternBackground) bgr;
                // Pattern backgrounds use fill pattern 16 with both the pattern's background and
                // foreground colours mapped to the palette.
                hssfstyle.setFillPattern((short) 16);
                hssfstyle.setFillBackgroundColor(getNearestColor(hssfworkbook, patternBgr.getBackground()));
                hssfstyle.setFillForegroundColor(getNearestColor(hssfworkbook, patternBgr.getForeground()));
            } else {
                // Other background types get no fill; only an error is logged.
                FineLoggerFactory.getLogger().error(Inter.getLocText("Fine-Engine_NS_Export_ExcelCellBg"));
            }
        }
    }

    /**
     * Only "=now()" and "=today()" become live Excel formulas, matched without regard to case, and
     * each gets a date format. Any other formula only has its cell type set here, and its text
     * comes later from the deferred formula list.
     */
    private void dealDateFormula(HSSFCell hssfcell, Object value, HSSFWorkbook hssfworkbook, HSSFCellStyle hssfcellstyle, Style style) {
        hssfcell.setCellType(HSSFCell.CELL_TYPE_FORMULA);
        String val = ((BaseFormula) value).getContent();

        if (val.equalsIgnoreCase("=now()")) {
            hssfcell.setCellFormula("now()");
            hssfcell.setCellStyle(createHSSFCellStyle(hssfworkbook, style.deriveFormat(DateUtils.DATETIMEFORMAT2)));
        } else if (val.equalsIgnoreCase("=today()")) {
            hssfcell.setCellFormula("today()");
            hssfcell.setCellStyle(createHSSFCellStyle(hssfworkbook, style.deriveFormat(DateUtils.DATEFORMAT2)));
        } else {
            hssfcell.setCellStyle(hssfcellstyle);
        }
    }

    private short getNearestColor(HSSFWorkbook hssfworkbook, Color color) {

        // Null stands for white, as in the border and fill callers.
        if (color == null) {
            color = Color.WHITE;
        }

        HSSFPalette cp = hssfworkbook.getCustomPalette();
        HSSFColor hssf_clr = cp.findColor((byte) color.getRed(), (byte) color.getGreen(), (byte) color.getBlue());

        // A palette match is reused only if its index is at or below colorIndex, the highest slot
        // this export has written. Otherwise the colour is written into the next slot and looked
        // up again, or the most similar palette colour is used once the palette is full. With
        // colorIndex reset to 8, the first new colour goes to slot 9.
        if (hssf_clr == null || hssf_clr.getIndex() > colorIndex) {            //将颜色设置进调色板。
            if (colorIndex + 1 >= PaletteRecord.FIRST_COLOR_INDEX + PaletteRecord.STANDARD_PALETTE_SIZE) {
                return cp.findSimilarColor((byte) color.getRed(), (byte) color.getGreen(), (byte) color.getBlue()).getIndex();
            }
            colorIndex++;
            cp.setColorAtIndex(colorIndex, (byte) color.getRed(), (byte) color.getGreen(), (byte) color.getBlue());
            hssf_clr = cp.findColor((byte) color.getRed(), (byte) color.getGreen(), (byte) color.getBlue());
        }
        return hssf_clr.getIndex();
    }

    /**
     * Returns one HSSF style per distinct style and reuses it through the cache. A null style
     * shares one lazily built default style.
     */
    private HSSFCellStyle createHSSFCellStyle(HSSFWorkbook hssfworkbook, Style style) {
        if (style == null) {
            if (defaultHSSFCellStyle == null) {
                defaultHSSFCellStyle = hssfworkbook.createCellStyle();
                executeHSSFCellStyle(hssfworkbook, defaultHSSFCellStyle, Style.DEFAULT_STYLE);
            }
            return defaultHSSFCellStyle;
        }
        // The font size is adjusted before the lookup, so the cache key is the adjusted style.
        style = adjustProperFontSize(style);
        HSSFCellStyle hssfstyle = (HSSFCellStyle) hssfCellStyleHash.get(style);
        if (hssfstyle == null) {
            hssfstyle = hssfworkbook.createCellStyle();
            executeHSSFCellStyle(hssfworkbook, hssfstyle, style);
            hssfCellStyleHash.put(style, hssfstyle);
        }
        // Indentation is set on every call, including cached hits. Right alignment (4) uses the
        // right padding, and any other alignment uses the left padding. Example: padding 54 gives
        // indentation 2, and padding 2 or less gives 0.
        if (style.getHorizontalAlignment() == 4) {
            hssfstyle.setIndention((short) (style.getPaddingRight() <= 2 ? 0 : style.getPaddingRight() / 27));
        } else {
            hssfstyle.setIndention((short) (style.getPaddingLeft() <= 2 ? 0 : style.getPaddingLeft() / 27));
        }
        return hssfstyle;
    }
    //获得角度，超出[-90, 90]的角度按0处理。
    @Override
    protected short getRotation(Style style) {
        // Example: a rotation of 120 is exported as 0, while -45 is kept.
        int rotation = style.getRotation();
        if (rotation > V_ROTATION || rotation < -V_ROTATION) {
            rotation = 0;
        }
        return (short) rotation;
    }

    @Override
    protected POIFontAction createFont(POIWorkbookAction action,Font font) {
        return new HssfFontWrapper(createFont((HSSFWorkbook)action.getWorkbook(),font));
    }

    /**
     * A null font returns null. An FRFont also gets its foreground colour mapped to the palette
     * and its extra attributes applied through the shared helper.
     */
    private HSSFFont createFont(HSSFWorkbook wb, Font font){
        if(font == null){
            return null;
        }
        FontAdapter fontAdapter = new JavaFontAdapter(font);
        HSSFFont hssfFont = createSimpleHSSFFont(wb, fontAdapter, font.getName());

        if(font instanceof FRFont) {
            FRFont frFont = (FRFont) font;
            hssfFont.setColor(getNearestColor(wb, frFont.getForeground()));

            createComplexFont4FR(frFont, new HssfFontWrapper(hssfFont));
        }
        return hssfFont;
    }

    /**
     * Returns the stored format object when one is set; otherwise it asks the workbook for its
     * data format table.
     */
    private HSSFDataFormat getHSSFDataFormat(HSSFWorkbook hssfworkbook) {
        return format == null ? hssfworkbook.createDataFormat() : this.format;
    }

    @Override
    protected short getFormat(POIWorkbookAction action,String format) {
        return this.getHSSFDataFormat((HSSFWorkbook) action.getWorkbook()).getFormat(format);
    }

    /**
     * A null background clears the paint, a colour background uses its colour, and any other
     * background paints white.
     */
    private void applyBackgroundToGraphic2d(EscherGraphics2d g2d, Background bgr) {
        if (bgr == null) {
            g2d.setPaint(null);
        } else if (bgr instanceof ColorBackground) {
            g2d.setPaint(((ColorBackground) bgr).getColor());
        } else {
            g2d.setPaint(Color.white);
        }
    }

    @Override
    protected POIRichStringAction<HSSFRichTextString> initRichString(String text) {
        return new HssfRichStringWrapper(new HSSFRichTextString(text));
    }

    /**
     * Builds the basic font attributes through the shared helper and returns the underlying HSSF
     * font.
     */
    private HSSFFont createSimpleHSSFFont(HSSFWorkbook hssfworkbook, FontAdapter fontAdapter,String fontName){
        return (HSSFFont)createSimpleFont(new HssfWorkbookWrapper(hssfworkbook),fontAdapter,new HssfFontWrapper(),fontName).getFont();
    }

}
