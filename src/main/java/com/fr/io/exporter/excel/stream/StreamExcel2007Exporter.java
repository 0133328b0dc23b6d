/*
 * Writes a computed workbook as an .xlsx file through a streaming SXSSF workbook. export resets
 * the per-export caches and builds the workbook. The inherited exportBook then walks the reports
 * and calls innerExportReports for each one. After that, export writes back the formulas still
 * pending and saves the file, encrypted when the book has a password. Each report, or each block
 * of one that fits the sheet limits, goes to a StreamExcelReportExporter, which calls back here
 * for styles, fonts, formats and float positions.
 */
package com.fr.io.exporter.excel.stream;

import com.fr.base.DynamicUnitList;
import com.fr.base.Style;
import com.fr.base.background.ColorBackground;
import com.fr.general.Background;
import com.fr.general.FRFont;
import com.fr.io.attr.ExcelExportAttr;
import com.fr.io.attr.ReportExportAttr;
import com.fr.io.core.ExcelExporterReport;
import com.fr.io.exporter.AbstractExcelExporter;
import com.fr.io.exporter.POIPictureLocation;
import com.fr.io.exporter.poi.wrapper.POIFontAction;
import com.fr.io.exporter.poi.wrapper.POIRichStringAction;
import com.fr.io.exporter.poi.wrapper.POISheetAction;
import com.fr.io.exporter.poi.wrapper.POIWorkbookAction;
import com.fr.io.exporter.poi.wrapper.XssfCellStyleWrapper;
import com.fr.io.exporter.poi.wrapper.XssfCellWrapper;
import com.fr.io.exporter.poi.wrapper.XssfFontWrapper;
import com.fr.io.exporter.poi.wrapper.XssfRichStringWrapper;
import com.fr.io.exporter.poi.wrapper.XssfWorkbookWrapper;
import com.fr.log.FineLoggerFactory;
import com.fr.main.workbook.ResultWorkBook;
import com.fr.page.PaperSettingProvider;
import com.fr.report.cell.CellElement;
import com.fr.report.cell.FloatElement;
import com.fr.report.elementcase.ElementCase;
import com.fr.report.report.Report;
import com.fr.report.report.ResultECReport;
import com.fr.stable.StringUtils;
import org.apache.poi.poifs.crypt.EncryptionInfo;
import org.apache.poi.poifs.crypt.EncryptionMode;
import org.apache.poi.poifs.crypt.Encryptor;
import org.apache.poi.poifs.filesystem.POIFSFileSystem;
import org.apache.poi.ss.usermodel.Cell;
import org.apache.poi.ss.usermodel.CellStyle;
import org.apache.poi.ss.usermodel.DataFormat;
import org.apache.poi.ss.usermodel.FillPatternType;
import org.apache.poi.util.Units;
import org.apache.poi.xssf.streaming.SXSSFWorkbook;
import org.apache.poi.xssf.usermodel.XSSFCellStyle;
import org.apache.poi.xssf.usermodel.XSSFColor;
import org.apache.poi.xssf.usermodel.XSSFFont;
import org.apache.poi.xssf.usermodel.XSSFRichTextString;

import java.awt.Color;
import java.awt.Font;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * 导出2007格式(.xlsx)的Excel: 用SXSSF流式工作簿, 每个sheet交给StreamExcelReportExporter写,
 * 超出2007工作表行列上限的报表分到"名字_2"、"名字_3"...的sheet中.
 */
public class StreamExcel2007Exporter extends AbstractExcelExporter<Boolean> {

    /**
     * 2007格式一个工作表的行数上限
     */
    private static final int MAX_ROWS_2007 = 1048576;
    /**
     * 2007格式一个工作表的列数上限
     */
    private static final int MAX_COLS_2007 = 16384;
    /**
     * SXSSF在内存中保留的行数. StreamExcelReportExporter在写到第98行后才回写缓存的公式, 所以不能小于100.
     */
    private static final int ROW_ACCESS_WINDOW = 100;
    /**
     * The largest rotation magnitude passed on to a cell style.
     */
    private static final int V_ROTATION = 90;

    /**
     * Set only while export runs and cleared in its finally block, so the style, font and format
     * helpers work only during an export.
     */
    private SXSSFWorkbook workbook;
    private DataFormat dataFormat;
    private CellStyle defaultCellStyle;

    public StreamExcel2007Exporter(List<PaperSettingProvider> paperSettingList) {
        this.paperSettingList = paperSettingList;
    }

    @Override
    public void export(OutputStream out, ResultWorkBook book) throws Exception {
        // The inherited font and style caches hold objects of the previous workbook, so they are
        // emptied before a new workbook is made.
        hssfFontHash.clear();
        hssfCellStyleHash.clear();
        totalBreak = 0;
        dataFormat = null;
        defaultCellStyle = null;
        workbook = new SXSSFWorkbook(ROW_ACCESS_WINDOW);
        try {
            POIWorkbookAction wbAction = new XssfWorkbookWrapper(workbook);
            setDefaultFont(wbAction);
            List formulaCells = new ArrayList();
            List<String> formulaTexts = new ArrayList<String>();
            exportBook(book, wbAction, formulaCells, formulaTexts, new ArrayList<Report>(), false, sheets2Export);
            // 还没写回的公式
            for (int i = 0; i < formulaCells.size() && i < formulaTexts.size(); i++) {
                dealWithFormula((Cell) formulaCells.get(i), formulaTexts.get(i));
            }
            write(out, getPassword(book));
        } finally {
            // dispose() removes the temporary files SXSSF used for flushed rows, even when the
            // export fails.
            workbook.dispose();
            workbook = null;
        }
    }

    private void write(OutputStream out, String password) throws Exception {
        if (StringUtils.isBlank(password)) {
            workbook.write(out);
        } else {
            // 加密的xlsx是装在OLE2文件里的加密包
            POIFSFileSystem fs = new POIFSFileSystem();
            try {
                // With agile encryption, the password sets up the encryptor, and the workbook is
                // written through its stream into the OLE2 file system.
                Encryptor encryptor = new EncryptionInfo(EncryptionMode.agile).getEncryptor();
                encryptor.confirmPassword(password);
                OutputStream encrypted = encryptor.getDataStream(fs);
                try {
                    workbook.write(encrypted);
                } finally {
                    // The encrypted stream is closed before the file system is written, so the
                    // package inside it is complete.
                    encrypted.close();
                }
                fs.writeFilesystem(out);
            } finally {
                fs.close();
            }
        }
        out.flush();
    }

    @Override
    protected void innerExportReports(ResultECReport ec, ResultWorkBook wb, POIWorkbookAction wbAction, List sheetPictures, List<String> sheetNames, List<Report> nameList, int sheetIndex) {
        ReportExportAttr reportExportAttr = wb.getReportExportAttr();
        // When the book has no export attributes, a default ExcelExportAttr is used.
        ExcelExportAttr eea = reportExportAttr == null || reportExportAttr.getExcelExportAttr() == null
                ? new ExcelExportAttr() : reportExportAttr.getExcelExportAttr();
        int columnCount = ec.getColumnCount();
        int rowCount = ec.getRowCount();
        String reportName = wb.getReportName(sheetIndex);
        if (columnCount <= MAX_COLS_2007 && rowCount <= MAX_ROWS_2007) {
            exportSheet((ElementCase) ec, reportName, eea, sheetPictures, sheetNames, sheetIndex);
            return;
        }
        int subReportIndex = 1;
        // Column blocks form the outer loop and row blocks the inner one. Example: 20000 columns
        // by 10 rows gives sheet "Name" with columns 0 to 16383 and "Name_2" with the other 3616.
        // All parts keep the same sheetIndex.
        for (int startColumn = 0; startColumn < columnCount; startColumn += MAX_COLS_2007) {
            for (int startRow = 0; startRow < rowCount; startRow += MAX_ROWS_2007) {
                ExcelExporterReport part = new ExcelExporterReport(ec, startColumn, startRow,
                        Math.min(columnCount - startColumn, MAX_COLS_2007), Math.min(rowCount - startRow, MAX_ROWS_2007));
                exportSheet(part, reportName + (subReportIndex == 1 ? "" : "_" + subReportIndex), eea, sheetPictures, sheetNames, sheetIndex);
                subReportIndex++;
            }
        }
    }

    /**
     * The lists that innerExportReports receives as sheetPictures and sheetNames arrive here as
     * formulaCells and formulaTexts.
     */
    private void exportSheet(ElementCase report, String sheetName, ExcelExportAttr eea, List formulaCells, List<String> formulaTexts, int sheetIndex) {
        try {
            new StreamExcelReportExporter(report, sheetName, workbook, formulaCells, formulaTexts, eea, sheetIndex,
                    paperSettingList, columnRowPostileMaps, this).export();
        } catch (Exception e) {
            // 一个sheet出错时记下, 其余的sheet照常导出
            FineLoggerFactory.getLogger().error(e.getMessage(), e);
        }
    }

    /**
     * 生成或取缓存的单元格样式
     *
     * @param wb    工作簿
     * @param style 样式, null为缺省样式
     * @return POI单元格样式
     */
    public CellStyle createXSSFCellStyle(SXSSFWorkbook wb, Style style) {
        // A null style maps to one default style per export, built from Style.DEFAULT_STYLE on
        // first use.
        if (style == null) {
            if (defaultCellStyle == null) {
                defaultCellStyle = wb.createCellStyle();
                executeXSSFCellStyle(wb, (XSSFCellStyle) defaultCellStyle, Style.DEFAULT_STYLE);
            }
            return defaultCellStyle;
        }
        // The adjusted style is the cache key, so equal styles share one POI style.
        style = adjustProperFontSize(style);
        XSSFCellStyle cellStyle = (XSSFCellStyle) hssfCellStyleHash.get(style);
        if (cellStyle == null) {
            cellStyle = (XSSFCellStyle) wb.createCellStyle();
            executeXSSFCellStyle(wb, cellStyle, style);
            hssfCellStyleHash.put(style, cellStyle);
        }
        // 缩进: 右对齐取右边距, 其他取左边距, 每27个单位缩进一格
        int padding = style.getHorizontalAlignment() == 4 ? style.getPaddingRight() : style.getPaddingLeft();
        // Example: padding 54 gives indent 2, padding 20 gives 0 by integer division, and any
        // padding of 2 or less gives 0. The indent is set on every call, cached styles included.
        cellStyle.setIndention((short) (padding <= 2 ? 0 : padding / 27));
        return cellStyle;
    }

    private void executeXSSFCellStyle(SXSSFWorkbook wb, XSSFCellStyle cellStyle, Style style) {
        executeCellStyle(new XssfWorkbookWrapper(wb), new XssfCellStyleWrapper(cellStyle), style);
        // Border and fill colours are set here after the shared executeCellStyle, and a missing
        // border colour becomes white.
        cellStyle.setTopBorderColor(toXSSFColor(style.getBorderTopColor()));
        cellStyle.setLeftBorderColor(toXSSFColor(style.getBorderLeftColor()));
        cellStyle.setBottomBorderColor(toXSSFColor(style.getBorderBottomColor()));
        cellStyle.setRightBorderColor(toXSSFColor(style.getBorderRightColor()));
        Background background = style.getBackground();
        // Only a plain colour background becomes a solid fill here, and other background kinds get
        // no fill from this method.
        if (background instanceof ColorBackground) {
            Color color = ((ColorBackground) background).getColor();
            cellStyle.setFillPattern(FillPatternType.SOLID_FOREGROUND);
            cellStyle.setFillForegroundColor(toXSSFColor(color));
        }
    }

    private XSSFColor toXSSFColor(Color color) {
        return new XSSFColor(color == null ? Color.WHITE : color);
    }

    /**
     * 生成或取缓存的字体
     *
     * @param wb   工作簿
     * @param font 字体, FRFont时带上颜色、删除线、上下标和下划线
     * @return POI字体, font为null时为null
     */
    public XSSFFont createFont(SXSSFWorkbook wb, Font font) {
        if (font == null) {
            return null;
        }
        POIFontAction fontAction = createSimpleFont(new XssfWorkbookWrapper(wb), new JavaFontAdapter(font), new XssfFontWrapper(), font.getName());
        XSSFFont xssfFont = (XSSFFont) fontAction.getFont();
        // Only an FRFont carries a foreground colour and the extra attributes; a plain Font keeps
        // what createSimpleFont set.
        if (font instanceof FRFont) {
            FRFont frFont = (FRFont) font;
            if (frFont.getForeground() != null) {
                xssfFont.setColor(new XSSFColor(frFont.getForeground()));
            }
            createComplexFont4FR(frFont, fontAction);
        }
        return xssfFont;
    }

    @Override
    protected POIFontAction createFont(POIWorkbookAction wb, Font font) {
        // The wrapped workbook must be an SXSSFWorkbook, or the cast fails.
        return new XssfFontWrapper(createFont((SXSSFWorkbook) wb.getWorkbook(), font));
    }

    /**
     * 把公式写进单元格, 写不进时按文本写
     *
     * @param cell    单元格
     * @param formula 公式(不带等号)
     */
    public void dealWithFormula(Cell cell, String formula) {
        dealWithFormula(new XssfCellWrapper(cell), formula);
    }

    /**
     * 浮动元素在工作表中的位置
     */
    public POIPictureLocation getFloatElementLocation(FloatElement floatElement, DynamicUnitList rowHeightList, DynamicUnitList columnWidthList, ElementCase report, Object value) {
        return locateFloatElementInExcel(floatElement, rowHeightList, columnWidthList, report, value);
    }

    @Override
    public void setColumnRowBreak(CellElement ce, POISheetAction wsAction, int beforeColumn, int beforeRow, int afterColumn, int afterRow) {
        super.setColumnRowBreak(ce, wsAction, beforeColumn, beforeRow, afterColumn, afterRow);
    }

    /**
     * 2007格式锚点的偏移以EMU计, 一个单元格内最大为单元格宽度
     */
    @Override
    protected int getFloatLeftMax(double columnWidth) {
        // One pixel is Units.EMU_PER_PIXEL (9525) EMU, so a 64-pixel column allows offsets up to
        // 609600.
        return (int) (columnWidth * Units.EMU_PER_PIXEL);
    }

    @Override
    protected int getFloatTopMax(double rowHeight) {
        return (int) (rowHeight * Units.EMU_PER_PIXEL);
    }

    @Override
    protected short getFormat(POIWorkbookAction wb, String format) {
        // One DataFormat per export is made on first use, and getFormat returns an existing index
        // or registers the format string.
        if (dataFormat == null) {
            dataFormat = ((SXSSFWorkbook) wb.getWorkbook()).createDataFormat();
        }
        return dataFormat.getFormat(format);
    }

    /**
     * 超出[-90, 90]的角度按0处理
     */
    @Override
    protected short getRotation(Style style) {
        int rotation = style.getRotation();
        // Example: 120 and -135 become 0, while 90 and -45 pass through unchanged.
        if (rotation > V_ROTATION || rotation < -V_ROTATION) {
            rotation = 0;
        }
        return (short) rotation;
    }

    @Override
    protected POIRichStringAction<XSSFRichTextString> initRichString(String content) {
        return new XssfRichStringWrapper(new XSSFRichTextString(content));
    }
}
