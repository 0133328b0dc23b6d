/*
 * Turns a report workbook into an RTF document with iText's RtfWriter2. Pages are written one by
 * one here unless the Word export attribute asks for a table, in which case WordTableExporter
 * writes them. For each visible page, the paper size, margins and header/footer are set on the
 * shared Document first. Then one iText Table is built: column widths, a default cell, one RtfCell
 * per report cell, and finally the hidden columns and rows are deleted before the table is added.
 * Each report cell becomes an image, a paragraph parsed from HTML or a styled text paragraph, with
 * its fonts, borders and alignment mapped to RTF. Document sizes are in 72-dpi units, while cell
 * images are drawn at 96 dpi and scaled down.
 */
package com.fr.io.exporter;

import com.fr.base.BaseFormula;
import com.fr.base.BaseUtils;
import com.fr.base.CustomConfig;
import com.fr.base.DynamicUnitList;
import com.fr.base.GraphHelper;
import com.fr.base.Painter;
import com.fr.base.Style;
import com.fr.base.Utils;
import com.fr.base.background.ColorBackground;
import com.fr.base.headerfooter.ImageHFElement;
import com.fr.base.headerfooter.NumberOfPageHFElement;
import com.fr.base.headerfooter.PageNumberHFElement;
import com.fr.data.PresentationType;
import com.fr.general.Background;
import com.fr.general.ComparatorUtils;
import com.fr.general.FRFont;
import com.fr.general.GeneralUtils;
import com.fr.general.IOUtils;
import com.fr.general.Inter;
import com.fr.intelli.record.Focus;
import com.fr.intelli.record.Original;
import com.fr.interruption.Condition;
import com.fr.interruption.Conditions;
import com.fr.interruption.ExporterScene;
import com.fr.io.attr.ReportExportAttr;
import com.fr.io.core.ExporterUtils;
import com.fr.locale.InterProviderFactory;
import com.fr.log.FineLoggerFactory;
import com.fr.main.workbook.ResultWorkBook;
import com.fr.page.ClippedPageProvider;
import com.fr.page.PageSetCreator;
import com.fr.page.PageSetProvider;
import com.fr.page.ReportHFProvider;
import com.fr.page.ReportPageProvider;
import com.fr.page.ReportSettingsProvider;
import com.fr.record.analyzer.EnableMetrics;
import com.fr.report.ReportHelper;
import com.fr.report.cell.CellElement;
import com.fr.report.cell.cellattr.CellGUIAttr;
import com.fr.report.cell.cellattr.core.RichTextConverter;
import com.fr.report.cellcase.CellElementCaseGetter;
import com.fr.report.core.Html2ImageUtils;
import com.fr.report.core.ReportUtils;
import com.fr.stable.ArrayUtils;
import com.fr.stable.AssistUtils;
import com.fr.stable.CoreGraphHelper;
import com.fr.stable.StringUtils;
import com.fr.stable.collections.CollectionUtils;
import com.fr.stable.monitor.MemoryHelper;
import com.fr.stable.unit.CM;
import com.fr.stable.unit.FU;
import com.fr.stable.unit.PT;
import com.lowagie.text.BadElementException;
import com.lowagie.text.Cell;
import com.lowagie.text.Chunk;
import com.lowagie.text.Document;
import com.lowagie.text.Font;
import com.lowagie.text.FontFactory;
import com.lowagie.text.HeaderFooter;
import com.lowagie.text.Image;
import com.lowagie.text.Paragraph;
import com.lowagie.text.Phrase;
import com.lowagie.text.Rectangle;
import com.lowagie.text.Table;
import com.lowagie.text.rtf.RtfWriter2;
import com.lowagie.text.rtf.field.RtfPageNumber;
import com.lowagie.text.rtf.headerfooter.RtfHeaderFooter;
import com.lowagie.text.rtf.headerfooter.RtfHeaderFooterGroup;
import com.lowagie.text.rtf.style.RtfFont;
import com.lowagie.text.rtf.table.RtfBorderGroup;
import com.lowagie.text.rtf.table.RtfCell;
import org.apache.commons.collections4.MapUtils;
import com.fr.web.core.ReportRepositoryDeal;

import java.awt.Color;
import java.awt.FontMetrics;
import java.awt.Graphics2D;
import java.awt.geom.Rectangle2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import javax.imageio.ImageIO;

import org.jetbrains.annotations.NotNull;

import sun.font.FontDesignMetrics;

/**
 * Page-by-page RTF exporter. export and exportPage open the Document, and every helper below
 * writes into it between doc.open() and doc.close().
 */
@EnableMetrics
public class WordExporter extends AbstractAppExporter {
    
    
    /**
     * Resolution passed to every toPixF call whose result goes to the Document, so lengths come
     * out at 72 per inch; for example, a one-inch margin becomes 72.
     */
    protected static final int EXPORT_RESOLUTION = 72;
    
    /**
     * Encoding value handed to RtfFont in frFont2RTFFont. It is passed only when the family name
     * was re-encoded with FONT_ENCODE; otherwise 0 is passed.
     */
    private static final int DEFAULT_CHARSET = 134;

    /**
     * Multiplier used in initTable to turn the ratio of the column widths to the printable width
     * into a percentage for Table.setWidth.
     */
    private static final float TABLE_WIDTH_PERCENT = 100.0f;
    /**
     * Width percentage of the three-column header/footer table, set above the full width of the
     * text area.
     */
    private static final float HEAD_FOOT_WIDTH = 108.0f;
    /**
     * Scale percentage for header, footer and inline PNGs: 96-dpi pixels times 75 percent gives
     * 72-dpi size, so a render 400 px wide ends up 300 wide.
     */
    private static final float IMAGE_PERCENT = 75.0f;
    /**
     * Factor used in adjustRowHeight: each visible row's pixel height is multiplied by -20, so a
     * 15 px row is kept as -300.
     */
    private static final int CAL_ROW_HEIGHT_ARG = 20;
    /**
     * Halves the style's spacing before and after in processStringCell.
     */
    private static final float SPACING_ARG = 0.5f;
    /**
     * Together with the divisor 27 in processStringCell, scales padding into indentation by 20/27.
     */
    private static final int PADDING_ARG = 20;
    /**
     * Divides out the 100x font scaling used in the HTML branch of getLeading.
     */
    private static final float SCALE = 100.0f;
    /**
     * Charset that font family names are encoded with before the bytes are read back as
     * ISO-8859-1.
     */
    private static final String FONT_ENCODE = "gb18030";
    /**
     * Factor from 96-dpi pixels to 72-dpi points, used for border widths.
     */
    private static final float UNIT_SCALE = 0.75f;

    /**
     * Largest page width or height, in 72-dpi units, that initPaperSetting takes without logging
     * an error: 55.87 / 2.54 × 72 ≈ 1583.7. Larger pages are still set on the document.
     */
    private static final float MAX_PAGE_SIZE = new CM(55.87f).toPixF(EXPORT_RESOLUTION);

    /**
     * Ignores the given page set creator, dealer and page indexes, and exports the whole workbook
     * through the two-argument export.
     */
    @Override
    public void export(OutputStream out, ResultWorkBook workBook, PageSetCreator pageSet, ReportRepositoryDeal dealer,
                       int[] pageIndex) throws Exception {
        
        this.export(out, workBook);
    }

    /**
     * Builds a page set from the workbook's paper settings and prepares it with traverse4Export.
     * It then sends the set to the page exporter below, unless the Word attribute asks for table
     * export, in which case WordTableExporter writes it. The page set is released in finally, so
     * this happens even when writing throws.
     */
    @Override
    @Focus(id = "com.fr.export.word", text = "FR-Engine_Word-Export", source =Original.EMBED)
    public void export(OutputStream out, ResultWorkBook workBook) throws Exception {
        
        
        PageSetProvider pageSet = workBook.generateReportPageSet(ReportUtils.getPaperSettingListFromWorkBook(workBook));
        pageSet = pageSet.traverse4Export();
        try {
            if (isExportAsPage(workBook.getReportExportAttr())) {
                this.export(out, pageSet);
            } else {
                WordTableExporter tableExporter = new WordTableExporter();
                tableExporter.export(out, pageSet);
            }
        } finally {
            pageSet.release();
        }
    }

    /**
     * Writes the pages of the set into one RTF document bound to out. The loop stops at the first
     * null page. Pages whose columns or rows all have zero size are skipped, and a page break is
     * added before each written page whose index is not 0.
     */
    @Override
    public void export(OutputStream out, PageSetProvider report) throws Exception {
        Document doc = new Document();

        // The writer is attached to the document before open(), which starts the RTF output on
        // out.
        RtfWriter2.getInstance(doc, out);
        doc.open();

        Condition meetsCondition = Conditions.get(ExporterScene.WORD);

        for (int pageIndex = 0; pageIndex < report.size(); pageIndex++) {
            ReportPageProvider pageProvider = report.getPage(pageIndex);
            if (pageProvider == null) {
                break;
            }
            if (isAllCellsHidden(pageProvider)) {
                continue;
            }
            if (pageIndex != 0) {
                doc.newPage();
            }
            addCertainPage(pageProvider, pageIndex, doc);
            // At every 128th index (0, 128, 256 and so on) the index is reported to the WORD
            // interruption condition, and the memory alarm processor may abort the export if that
            // condition is met.
            if ((pageIndex & 127) == 0) {
                meetsCondition.setMetric(pageIndex);
                MemoryHelper.getMemoryAlarmProcessor().interruptIfConditionMet(meetsCondition);
            }
        }

        doc.close();
    }

    /**
     * Returns true when the page has no clipped view, or when every column width or every row
     * height is zero. A page with zero columns or zero rows also counts as hidden, because its
     * flag stays true.
     */
    private boolean isAllCellsHidden(ReportPageProvider pageProvider) {
        ClippedPageProvider report2 = ExporterUtils.support(pageProvider);
        if (report2 == null) {
            return true;
        }

        boolean columnHidden = true;
        boolean rowHidden = true;

        for (int i = 0; i < report2.getColumnCount(); i++) {
            if (!report2.getColumnWidth(i).equal_zero()) {
                columnHidden = false;
                break;
            }
        }

        for (int j = 0; j < report2.getRowCount(); j++) {
            if (!report2.getRowHeight(j).equal_zero()) {
                rowHidden = false;
                break;
            }
        }

        return columnHidden || rowHidden;
    }

    /**
     * Like export, but only for the page indexes listed in pageArray, visited in ascending page
     * order whatever the order of the array. pageIndexForExport counts the pages actually written,
     * so the break goes before each written page after the first. For pages {3, 5}, only page 5
     * gets a break. No memory check is made here.
     */
    public void exportPage(OutputStream out, PageSetProvider report, int[] pageArray) throws Exception {
        Document doc = new Document();
        RtfWriter2.getInstance(doc, out);
        doc.open();
        int pageIndexForExport = 0;
        for (int pageIndex = 0; pageIndex < report.size(); pageIndex++) {
            if (!ArrayUtils.contains(pageArray, pageIndex)) {
                continue;
            }
            ReportPageProvider pageProvider = report.getPage(pageIndex);
            if (pageProvider == null) {
                break;
            }
            if (isAllCellsHidden(pageProvider)) {
                continue;
            }
            if (pageIndexForExport != 0) {
                doc.newPage();
            }
            addCertainPage(pageProvider, pageIndex, doc);
            pageIndexForExport++;
        }

        doc.close();
    }


    /**
     * Builds one report page into the document. Paper, margins and header/footer are set first,
     * even when the page has no clipped view, in which case nothing more is added. The table has
     * at least one column and one row, even for an empty page. Cells are added before
     * adjustRowHeight because that step deletes the hidden columns and rows, and the table is
     * added to the document last.
     */
    private void addCertainPage(ReportPageProvider pageProvider, int pageIndex, Document doc) throws Exception {
        initPaperSetting(pageProvider, doc, pageIndex);
        ClippedPageProvider cvReportPage = ExporterUtils.support(pageProvider);
        if (cvReportPage == null) {
            return;
        }
        int columnCount = cvReportPage.getColumnCount();
        int rowCount = cvReportPage.getRowCount();
        int rowCountForTable = Math.max(1, rowCount);
        Table table = new Table(Math.max(1, columnCount), rowCountForTable);
        initTable(table, pageProvider, columnCount, cvReportPage, doc);
        addToTable(cvReportPage, table);
        adjustRowHeight(cvReportPage, pageProvider.getReportSettings(), table, doc);
        doc.add(table);
    }

    /**
     * 把被隐藏的行列删掉, 否则rowCount为总行数, widthArray里面是有效列数, 数组会越界
     */
    private void removeHiddenColRow(ClippedPageProvider cvReportPage, Table table) {
        // Columns are deleted from the last index down, so deleting one does not shift the indexes
        // still to be checked.
        for (int col = cvReportPage.getColumnCount() - 1; col >= 0; col--) {
            if (cvReportPage.getColumnWidth(col).equal_zero()) {
                try {
                    table.deleteColumn(col);
                } catch (BadElementException e) {
                    FineLoggerFactory.getLogger().error(e.getMessage(), e);
                }
            }
        }
        // Drops every table row at or beyond the page's row count, such as the single placeholder
        // row made for a page with zero rows.
        for (int row = table.size() - 1; row >= cvReportPage.getRowCount(); row--) {
            table.deleteRow(row);
        }
    }

    /**
     * Drops the hidden columns and rows from the table and works out the heights of the visible
     * rows: the pixel height multiplied by -20, every row shrunk in proportion to its height when
     * the rows are taller than the printable page height. iText RTF 2.1.7 can't write a row
     * height, so none is set: in the document each row is as tall as its content.
     */
    private void adjustRowHeight(ClippedPageProvider cvReportPage, ReportSettingsProvider reportSetting, Table table, Document doc) {
        removeHiddenColRow(cvReportPage, table);
        float pageHeight = 0;
        int rowCount = 0;
        // iText's Table and Row keep no row height (and its RTF writer writes none), so the
        // heights of the visible rows are kept here, top to bottom.
        List<Integer> rowHeights = new ArrayList<Integer>();
        // Rows are walked bottom-up so that deleting a zero-height row does not shift the rows not
        // yet visited. add(0, …) puts each height at the front of the list.
        for (int i = cvReportPage.getRowCount() - 1; i >= 0; i--) {
            if (cvReportPage.getRowHeight(i).equal_zero()) {
                table.deleteRow(i);
            } else {
                float rowHeightFloat = cvReportPage.getRowHeight(i).toPixF(EXPORT_RESOLUTION);
                rowHeights.add(0, (int) (rowHeightFloat * -1f * CAL_ROW_HEIGHT_ARG));
                pageHeight += rowHeightFloat;
                rowCount++;
            }
        }
        //页眉页脚高度
        float headerHeight = reportSetting.getHeaderHeight().toPixF(EXPORT_RESOLUTION);
        float footerHeight = reportSetting.getFooterHeight().toPixF(EXPORT_RESOLUTION);
        // Printable height: page height minus the top and bottom margins and the header and footer
        // heights, all in 72-dpi units.
        float docHeight = doc.getPageSize().getHeight() - doc.topMargin() - doc.bottomMargin() - headerHeight - footerHeight;
        //word调节高度
        float adjLen = CustomConfig.getInstance().getWordAdjustHeight();
        // How far the visible rows overrun the printable height, plus the configured adjust height
        // when that value is positive.
        float lenOffset = pageHeight - docHeight
                + (adjLen > 0 ? adjLen : 0);
        // The overrun is rounded up to whole pixels and spread over the rows in proportion to
        // their height. Rows totalling 800 on a 700 area give lenOffset 100, adjustHeight -2000
        // and sumHeight -16000. A 20 px row kept as -400 becomes -400 - (-2000 × -400 / -16000) =
        // -350, which is 17.5 px.
        if (lenOffset > 0 && pageHeight > 0) {
            int adjustHeight = (int) lenOffset;
            if (lenOffset - adjustHeight > 0) {
                adjustHeight++;
            }
            float sumHeight = pageHeight * (-CAL_ROW_HEIGHT_ARG);
            adjustHeight *= -CAL_ROW_HEIGHT_ARG;
            for (int i = 0; i < rowCount; i++) {
                float rowHeightF;
                // Zero entries are left alone, and a result that would come out positive keeps the
                // row's original value.
                if (0 != (rowHeightF = rowHeights.get(i))) {
                    rowHeightF -= (adjustHeight * rowHeightF / sumHeight);
                    rowHeights.set(i, (int) (rowHeightF > 0 ? rowHeights.get(i) : rowHeightF));
                }
            }
        }
    }

    /**
     * Adds the page's cells at the table origin, with no row offset and a starting count of 0.
     */
    protected int addToTable(ClippedPageProvider cvReportPage, Table table) {
        return this.addToTable(cvReportPage, table, 0, 0);
    }

    /**
     * Adds each report cell at its row plus rowOffset and at its column, and returns the largest
     * bottom row reached, starting from cellNum. Some cells are not added: those that print
     * neither content nor background, those that build to null, and those whose spanned columns or
     * rows all have zero size. A failure outside a single cell, such as the cast to
     * CellElementCaseGetter, is logged and cellNum is returned as it stands.
     */
    protected int addToTable(ClippedPageProvider cvReportPage, Table table, int cellNum, int rowOffset) {
        try {
            Iterator ite = cvReportPage.cellIterator();
            DynamicUnitList columnWidth = ReportHelper.createColumnWidthList((CellElementCaseGetter) cvReportPage);
            DynamicUnitList rowHeight = ReportHelper.createRowHeightList((CellElementCaseGetter) cvReportPage);
            while (ite.hasNext()) {
                CellElement ele = (CellElement) ite.next();
                CellGUIAttr attr = ele.getCellGUIAttr();
                if (attr != null && !attr.isPrintContent() && !attr.isPrintBackground()) {
                    continue;
                }
                int row = ele.getRow();
                int column = ele.getColumn();
                // A cell that fails to build or to be placed is logged and left out; the cells
                // after it are still added.
                try {
                    Cell cell = createCellFromCellElement(ele, columnWidth, rowHeight);
                    if (cell != null
                            && columnWidth.getRangeValue(column, column + ele.getColumnSpan()).not_equal_zero()
                            && rowHeight.getRangeValue(row, row + ele.getRowSpan()).not_equal_zero()) {
                        // A span whose first rows are hidden is anchored at its first visible row.
                        // For example, a cell at row 2 spanning 3 rows with row 2 hidden is placed
                        // at row 3, and cellNum becomes at least 3 + rowOffset + 3.
                        int anchor = row + ele.getRowSpan();
                        // skip leading hidden rows of the span
                        for (; row < anchor && !rowHeight.get(row).more_than_zero(); row++) ;
                        table.addCell(cell, row + rowOffset, column);
                        cellNum = Math.max(cellNum, row + rowOffset + ele.getRowSpan());
                    }
                } catch (Exception e) {
                    FineLoggerFactory.getLogger().error(e.getMessage(), e);
                }
            }
        } catch (Exception e) {
            FineLoggerFactory.getLogger().error(e.getMessage(), e);
        }
        return cellNum;
    }

    /**
     * Page export is the default: a missing export attribute or Word attribute counts as page
     * export, and only an explicit table setting chooses WordTableExporter.
     */
    private boolean isExportAsPage(ReportExportAttr attr) {
        return attr == null || attr.getWordExportAttr() == null || !attr.getWordExportAttr().isExportAsTable();
    }

    /**
     * Sets the document's page size and margins from the report page in 72-dpi units. The size
     * check runs first because it compares against the size still set from the previous page.
     */
    protected void initPaperSetting(ReportPageProvider pageProvider, Document doc, int pageIndex) {
        float pageWidth = pageProvider.getPaperWidth().toPixF(EXPORT_RESOLUTION);
        float pageHeight = pageProvider.getPaperHeight().toPixF(EXPORT_RESOLUTION);
        checkIsDifferentPageSize(doc, pageWidth, pageHeight, pageIndex);
        //先设置pageSize和页眉页脚再设置间距.table的高度等参数.
        dealWithHeaderFooter(pageProvider, doc);
        doc.setPageSize(new Rectangle(pageWidth, pageHeight));

        // An oversized page only logs a localized error; its size is still applied.
        if (pageWidth > MAX_PAGE_SIZE || pageHeight > MAX_PAGE_SIZE) {
            FineLoggerFactory.getLogger().error(InterProviderFactory.getFrontProvider().getLocText("Fine-Engine_Word_Export_Page_Size_Limit_Prompt_Info"));
        }
        doc.setMargins(pageProvider.getMarginLeft().toPixF(EXPORT_RESOLUTION),
                pageProvider.getMarginRight().toPixF(EXPORT_RESOLUTION),
                pageProvider.getMarginTop().toPixF(EXPORT_RESOLUTION),
                pageProvider.getMarginBottom().toPixF(EXPORT_RESOLUTION));
    }

    /**
     * Prepares the page's empty table. It sets no outline border, the report's color background
     * when paper backgrounds are exported, and a default cell of that color (white otherwise) for
     * auto-filled gaps. It also sets zero padding and spacing and one width per column. With zero
     * columns nothing is set, and any failure is logged, leaving the table partly set.
     */
    protected void initTable(Table table, ReportPageProvider pageProvider, int columnCount,
                             ClippedPageProvider cvReportPage, Document doc) {
        if (columnCount == 0) {
            return;
        }
        try {
            table.setBorder(Table.NO_BORDER);       //Remove table outline box
            ReportSettingsProvider rs = pageProvider.getReportSettings();
            Background backgroundPresent = rs.getBackground();
            boolean isPrintPaperBg = rs.isExportBackground();
            Color cellColor = Color.white;
            if (isPrintPaperBg && backgroundPresent instanceof ColorBackground) {
                cellColor = ((ColorBackground) backgroundPresent).getColor();
                table.setBackgroundColor(cellColor);
            }

            table.setAlignment(4);

            table.setDefaultCell(createDefaultCell(cellColor));

            table.setAutoFillEmptyCells(true);
            table.setPadding(0);
            table.setSpacing(0);
            float[] widths = new float[columnCount];
            float totalWidth = 0;
            for (int col = 0; col < columnCount; col++) {
                widths[col] = cvReportPage.getColumnWidth(col).toPixF(EXPORT_RESOLUTION);
                totalWidth += widths[col];
            }
            // Table width as a percentage of the printable width. Columns totalling 500 on a
            // 595-wide page with margins of 50 on each side give 500 / 495 × 100 ≈ 101 percent.
            table.setWidth(totalWidth
                    / (doc.getPageSize().getWidth() - doc.leftMargin() - doc.rightMargin())
                    * TABLE_WIDTH_PERCENT);

            table.setWidths(widths);
        } catch (Exception e) {
            FineLoggerFactory.getLogger().error(e.getMessage(), e);
        }
    }

    /**
     * Sets the header only when the report's header height is above zero, and the footer likewise;
     * each is built by wrapHeaderFooter with the page's total page count. Otherwise, and on
     * failure, the document keeps whatever header or footer it already had.
     */
    protected void dealWithHeaderFooter(ReportPageProvider pageProvider, Document doc) {
        int totalPageNum = pageProvider.getTotalPages();

        ReportSettingsProvider rs = pageProvider.getReportSettings();
        float headerHeight = rs.getHeaderHeight().toPixF(EXPORT_RESOLUTION);
        float footerHeight = rs.getFooterHeight().toPixF(EXPORT_RESOLUTION);
        try {
            if (headerHeight > 0) {
                doc.setHeader(wrapHeaderFooter(pageProvider, true, totalPageNum));
            }
            if (footerHeight > 0) {
                doc.setFooter(wrapHeaderFooter(pageProvider, false, totalPageNum));
            }
        } catch (Exception e) {
            FineLoggerFactory.getLogger().error(e.getMessage(), e);
        }
    }

    /**
     * Same as the five-argument form with includeBGImage set to true, so any image element makes
     * the whole part render as one picture.
     */
    private RtfHeaderFooter createTableHeaderFooter(ReportPageProvider pageProvider, ReportHFProvider hfElement,
                                                    int totalPageNum, boolean isHeader) {
        return createTableHeaderFooter(pageProvider, hfElement, totalPageNum, true, isHeader);
    }

    /**
     * Builds one header or footer part from its left, center and right element lists. The part is
     * painted as a single picture, and a not-editable error is logged, in two cases. One is when a
     * list holds an image while includeBGImage is true, which makes getHFContent return null. The
     * other is when the part has a background. Otherwise the three paragraphs go into a borderless
     * three-column table, and any failure yields an empty part.
     */
    private RtfHeaderFooter createTableHeaderFooter(ReportPageProvider pageProvider, ReportHFProvider hfElement,
                                                    int totalPageNum, boolean includeBGImage, boolean isHeader) {
        RtfHeaderFooter rtfHeaderFooter;
        try {
            Paragraph leftPhrase = getHFContent(hfElement.getLeftList(), totalPageNum, includeBGImage, 0);
            Paragraph centerPhrase = getHFContent(hfElement.getCenterList(), totalPageNum, includeBGImage, 1);
            Paragraph rightPhrase = getHFContent(hfElement.getRightList(), totalPageNum, includeBGImage, 2);
            boolean showAsImage = checkHFShowAsImage(leftPhrase, centerPhrase, rightPhrase, hfElement);
            if (showAsImage) {
                Image image = createImageFromHFElement(hfElement, pageProvider, isHeader);
                FineLoggerFactory.getLogger().error(InterProviderFactory.getProvider().getLocText("Fine-Engine_NS_Export_Word_HF_Not_Editable"));
                return new RtfHeaderFooter(image);
            } else {
                Phrase phrase = new Phrase();
                Table table = new Table(3, 1);
                table.setWidth(HEAD_FOOT_WIDTH);
                Cell leftCell = new Cell(leftPhrase);
                leftCell.setBorderWidth(0);
                table.addCell(leftCell);
                Cell centerCell = new Cell(centerPhrase);
                centerCell.setBorderWidth(0);
                table.addCell(centerCell);
                Cell rightCell = new Cell(rightPhrase);
                rightCell.setBorderWidth(0);
                table.addCell(rightCell);
                phrase.add(table);
                rtfHeaderFooter = new RtfHeaderFooter(phrase);
            }
        } catch (Exception e) {
            FineLoggerFactory.getLogger().error(e.getMessage(), e);
            rtfHeaderFooter = new RtfHeaderFooter(new Phrase());
        }
        return rtfHeaderFooter;
    }

    /**
     * A null paragraph can only come from an image element under includeBGImage; a background
     * alone also forces the picture.
     */
    private boolean checkHFShowAsImage(Paragraph leftPhrase, Paragraph centerPhrase, Paragraph rightPhrase, ReportHFProvider hfElement) {
        return leftPhrase == null || centerPhrase == null || rightPhrase == null || hfElement.getBackground() != null;
    }

    /**
     * Builds one aligned paragraph from an element list. Page-number elements become RTF page
     * fields, with a trailing space when alone in the list, total-page elements become the given
     * count, and others become their toString. An image element makes the method return null at
     * once when includeBGImage is true. Otherwise the image is embedded and followed by an empty
     * paragraph. The SimSun 9 font is applied after all content.
     */
    private Paragraph getHFContent(java.util.List hfList, int totalPageNum, boolean includeBGImage, int alignment) {
        Paragraph paragraph = new Paragraph();
        paragraph.setAlignment(alignment);
        for (Object value : hfList) {
            if (value instanceof PageNumberHFElement) {
                paragraph.add(new RtfPageNumber());
                if (hfList.size() == 1) {
                    paragraph.add(" ");
                }
            } else if (value instanceof ImageHFElement) {
                if (includeBGImage) {
                    return null;
                }
                paragraph.add(createRTFImage(((ImageHFElement) value).getImage()));
                paragraph.add(new Paragraph(""));
            } else if (value instanceof NumberOfPageHFElement) {
                paragraph.add(String.valueOf(totalPageNum));
            } else {
                paragraph.add(value.toString());
            }
        }
        paragraph.setFont(FontFactory.getFont("SimSun", 9));
        return paragraph;
    }

    /**
     * Re-encodes an AWT image as PNG bytes for iText and scales it to 75 percent. On failure it
     * logs the error and returns null.
     */
    private Image createRTFImage(java.awt.Image image) {
        ByteArrayOutputStream os = new ByteArrayOutputStream();
        Image img = null;
        try {
            ImageIO.write(GraphHelper.createBufferedImageFromImage(image), "png", os);
            img = Image.getInstance(os.toByteArray());
            img.setOriginalType(Image.ORIGINAL_PNG);
            img.scalePercent(IMAGE_PERCENT);
        } catch (Exception e) {
            FineLoggerFactory.getLogger().error(e.getMessage(), e);
        }
        return img;
    }

    /**
     * Builds the RTF header/footer group from the page's parts fetched with indexes 1, 3, 4 and 0.
     * Parts 1, 3 and 4 fill group slots 0, 4 and 2 when present. Part 0 always fills slot 1, and
     * it paints itself whole for image elements only when part 3 or part 4 exists; otherwise its
     * images are embedded inline. A null part 0 fails inside createTableHeaderFooter and becomes
     * an empty part.
     */
    private HeaderFooter wrapHeaderFooter(ReportPageProvider pageProvider, boolean isHeader, int totalPageNum) {
        RtfHeaderFooterGroup rtfHeaderFooters = new RtfHeaderFooterGroup();
        ReportHFProvider oddhfElement = isHeader ? pageProvider.getHeader(1) : pageProvider.getFooter(1);
        ReportHFProvider evenhfElement = isHeader ? pageProvider.getHeader(3) : pageProvider.getFooter(3);
        ReportHFProvider freehfElement = isHeader ? pageProvider.getHeader(4) : pageProvider.getFooter(4);
        ReportHFProvider firsthfElement = isHeader ? pageProvider.getHeader(0) : pageProvider.getFooter(0);
        boolean includeFreePage = (evenhfElement != null);
        boolean includeFirstPage = (freehfElement != null);

        if (oddhfElement != null) {
            rtfHeaderFooters.setHeaderFooter(createTableHeaderFooter(pageProvider, oddhfElement, totalPageNum, isHeader),
                    0);
        }
        if (includeFreePage) {
            rtfHeaderFooters.setHeaderFooter(createTableHeaderFooter(pageProvider, evenhfElement, totalPageNum, isHeader),
                    4);
        }
        if (includeFirstPage) {
            rtfHeaderFooters.setHeaderFooter(createTableHeaderFooter(pageProvider, freehfElement, totalPageNum, isHeader),
                    2);
        }
        rtfHeaderFooters.setHeaderFooter(createTableHeaderFooter(pageProvider, firsthfElement, totalPageNum, (includeFreePage || includeFirstPage), isHeader),
                1);
        return rtfHeaderFooters;
    }

    /**
     * Paints a header or footer part into a white image at 96 dpi, using the page's current and
     * total page numbers. The image is as wide as the paper minus the left and right margins and
     * as tall as the header or footer height. The PNG is scaled to 75 percent so it matches 72-dpi
     * size. Exceptions reach createTableHeaderFooter, which catches them.
     */
    private Image createImageFromHFElement(ReportHFProvider hf, ReportPageProvider pageProvider, boolean isHeader) throws Exception {
        final int renderResolution = 96;
        ReportSettingsProvider reportSettingsProvider = pageProvider.getReportSettings();
        float paperWidth = pageProvider.getPaperWidth().toPixF(renderResolution)
                - pageProvider.getMarginLeft().toPixF(renderResolution)
                - pageProvider.getMarginRight().toPixF(renderResolution);
        float partHeight = isHeader ? reportSettingsProvider.getHeaderHeight().toPixF(renderResolution)
                : reportSettingsProvider.getFooterHeight().toPixF(renderResolution);
        Rectangle2D partBounds = new Rectangle2D.Double(0, 0, paperWidth, partHeight);
        BufferedImage partImage = CoreGraphHelper.createBufferedImage((int) paperWidth, (int) partHeight,
                BufferedImage.TYPE_INT_ARGB);
        Graphics2D g2d = partImage.createGraphics();
        g2d.setPaint(Color.white);
        GraphHelper.fill(g2d, partBounds);
        hf.paint(g2d, partBounds, (int) partBounds.getWidth(), pageProvider.getCurrentPageNumber(),
                pageProvider.getTotalPages(), pageProvider.getFirstPage(), true, renderResolution);
        partImage.flush();
        g2d.dispose();
        //将图片转为word文档的图片格式中去
        ByteArrayOutputStream os = new ByteArrayOutputStream();
        ImageIO.write(partImage, "png", os);
        Image returnImage = Image.getInstance(os.toByteArray());
        returnImage.setOriginalType(Image.ORIGINAL_PNG);
        returnImage.scalePercent(IMAGE_PERCENT);
        return returnImage;
    }

    /**
     * Logs an error when the page size differs from the size already set on the document.
     */
    private void checkIsDifferentPageSize(Document doc, float pageWidthCompare, float pageHeightCompare, int pageIndex) {
        // The first page has nothing to compare against, and a width or height of zero on the
        // document counts as not yet set.
        if (pageIndex == 0) {
            return;
        }
        float pageWidth = doc.getPageSize().getWidth();
        float pageHeight = doc.getPageSize().getHeight();
        boolean isWidthDifferent = !AssistUtils.equals(pageWidth, 0.0f) && !AssistUtils.equals(pageWidth, pageWidthCompare);
        boolean isHeightDifferent = !AssistUtils.equals(pageHeight, 0.0f) && !AssistUtils.equals(pageHeight, pageHeightCompare);
        if (isWidthDifferent || isHeightDifferent) {
            FineLoggerFactory.getLogger().error(Inter.getLocText("Fine-Engine_NS_Export_Word_PageSize"));
        }
    }

    /**
     * Cell used to auto-fill table gaps: an empty paragraph in the default style's font, with the
     * background and all four borders in the given color.
     */
    protected Cell createDefaultCell(Color defaultBorderColor) throws Exception {
        RtfCell cell = new RtfCell(new Paragraph("",
                frFont2RTFFont(Style.DEFAULT_STYLE.getFRFont())));
        cell.setBackgroundColor(defaultBorderColor);
        RtfBorderGroup borders = new RtfBorderGroup();
        // Side codes 1, 8, 2 and 4 are the ones applyBorderToRTF pairs with top, right, bottom and
        // left.
        borders.addBorder(1, 1, 1, defaultBorderColor);
        borders.addBorder(8, 1, 1, defaultBorderColor);
        borders.addBorder(2, 1, 1, defaultBorderColor);
        borders.addBorder(4, 1, 1, defaultBorderColor);
        cell.setBorders(borders);
        return cell;
    }

    /**
     * Turns one report cell into an RtfCell. Background and content are cleared when the cell is
     * set not to print them. A Painter value is painted to an image. Otherwise the resolved value
     * is painted when HTML display meets a non-color background, and parsed into a paragraph for
     * plain HTML display, falling back to painting if parsing fails. It is drawn as an image when
     * checkShowAsImage asks for that, and painted if it resolved to a Painter. Span and style are
     * applied last.
     */
    protected Cell createCellFromCellElement(CellElement ele, DynamicUnitList columnWidth, DynamicUnitList rowHeight) throws Exception {
        Style style = ele.getStyle();
        Object value = ele.getValue();
        CellGUIAttr attr = ele.getCellGUIAttr();
        if (attr == null) {
            attr = CellGUIAttr.DEFAULT_CELLGUIATTR;
        }
        Paragraph htmlParagraph = new Paragraph();
        Object cellValue;

        // Spanned width and height in 96-dpi pixels, summed over the columns and rows the cell
        // covers.
        int cellWidth = columnWidth.getRangeValue(ele.getColumn(), ele.getColumn() + ele.getColumnSpan()).toPixI(96);
        int cellHeight = rowHeight.getRangeValue(ele.getRow(), ele.getRow() + ele.getRowSpan()).toPixI(96);

        if (!attr.isPrintBackground()) {
            style = style.deriveBackground(null);
        }
        if (!attr.isPrintContent()) {
            value = "";
        }

        if (value instanceof Painter) {
            cellValue = createImageFromPainter(cellWidth, cellHeight, style, (Painter) value);
        } else {
            cellValue = Utils.resolveOtherValue(value, attr.isShowAsImage(), PresentationType.EXPORT);
            if (needPaintHtml(attr, style.getBackground())) {
                cellValue = createImageFromPainter(cellWidth, cellHeight, style,
                        new HTMLPainter(GeneralUtils.objectToString(cellValue)));
            } else if (attr.isShowAsHTML()) {
                try {
                    htmlParagraph = html2Paragraph(GeneralUtils.objectToString(cellValue), style);
                } catch (Exception e) {
                    FineLoggerFactory.getLogger().error(e.getMessage(), e);
                    cellValue = createImageFromPainter(cellWidth, cellHeight, style,
                            new HTMLPainter(GeneralUtils.objectToString(cellValue)));
                }
            } else if (checkShowAsImage(attr, style)) {
                cellValue = createCellImage(style, cellValue, cellWidth, cellHeight);
            } else if (cellValue instanceof Painter) {
                cellValue = createImageFromPainter(cellWidth, cellHeight, style, (Painter) cellValue);
            }
        }

        RtfCell cell = createRtfCell(cellValue, style, cellWidth, cellHeight, attr.isShowAsHTML(), htmlParagraph);

        dealWithRTFCellSpan(cell, ele, rowHeight, attr, style, cellValue);

        return cell;
    }

    /**
     * True only for HTML display over a background that is set and is not a plain color; such
     * cells are painted rather than parsed.
     */
    private boolean needPaintHtml(@NotNull CellGUIAttr attr, Background backgroundPresent) {
        return attr.isShowAsHTML() && null != backgroundPresent && !(backgroundPresent instanceof ColorBackground);
    }

    /**
     * Images become an image cell. HTML cells use the parsed paragraph, with leading 0 when it
     * holds an image chunk and negative leading otherwise. Anything else becomes styled text
     * through processStringCell.
     */
    private RtfCell createRtfCell(Object cellValue, Style style, int cellWidth, int cellHeight, boolean showAsHTML, Paragraph htmlParagraph) throws Exception {
        if (cellValue instanceof java.awt.Image) {
            return new RtfCell(createRTFImageCellValue(cellValue, style, cellWidth, cellHeight));
        } else if (showAsHTML) {
            htmlParagraph.setLeading(isContainImgInParagraph(htmlParagraph) ? 0 : -(getLeading(style, showAsHTML)));
            return new RtfCell(htmlParagraph);
        } else {
            Paragraph paraText = new Paragraph(getCellText(cellValue, style), frFont2RTFFont(style.getFRFont()));
            return processStringCell(cellValue, style, paraText);
        }
    }

    /**
     * Looks for any chunk whose attributes carry Chunk.IMAGE; a paragraph with no chunks has none.
     */
    private boolean isContainImgInParagraph(Paragraph para) {
        boolean isContainImg = false;
        ArrayList paraList = para.getChunks();
        if (CollectionUtils.isEmpty(paraList)) {
            return false;
        }
        for (int i = 0; i < paraList.size(); i++) {
            Chunk chunk = (Chunk) paraList.get(i);
            HashMap attrs = chunk.getAttributes();
            if (MapUtils.isNotEmpty(attrs) && attrs.containsKey(Chunk.IMAGE)) {
                isContainImg = true;
                break;
            }
        }
        return isContainImg;
    }

    /**
     * Renders a Painter into a bitmap twice the cell size, with the graphics scaled by 2, so
     * drawing uses 96-dpi cell coordinates at double resolution. The style background, if set, is
     * painted first.
     */
    private BufferedImage createImageFromPainter(int cellWidth, int cellHeight, Style style, Painter value) {
        BufferedImage img = CoreGraphHelper.createBufferedImage(cellWidth * 2, cellHeight * 2, 2);
        Graphics2D g2d = img.createGraphics();
        g2d.scale(2, 2);
        if (style.getBackground() != null) {
            Style.paintBackground(g2d, style, cellWidth, cellHeight);
        }
        value.paint(g2d, cellWidth, cellHeight, 96, style);
        g2d.dispose();
        return img;
    }

    /**
     * Converts a value to display text with the style's format, using a formula's result instead
     * of the formula. Literal backslash-r sequences are removed. Carriage returns become line
     * feeds when the text has no line feed, and are removed otherwise, so CR LF and a lone CR both
     * end as one line feed. Literal backslash-n becomes a line feed.
     */
    private String getCellText(Object cellValue, Style style) {
        if (cellValue instanceof BaseFormula) {
            cellValue = ((BaseFormula) cellValue).getResult();
        }
        String temp = Style.valueToText(cellValue, style.getFormat());
        if (temp.contains("\\r") || temp.contains("\r")) {
            temp = temp.replaceAll("\\\\r", "");
            temp = temp.replaceAll("\r", temp.contains("\n") ? "" : "\n");
        }
        temp = temp.replaceAll("\\\\n", "\n");
        return temp;
    }

    /**
     * Parses HTML into styled chunks using the Word parse check. Empty input gives an empty
     * paragraph, but input that yields no chunks throws UnsupportedOperationException, which
     * createCellFromCellElement catches in order to paint the cell. A trailing newline chunk is
     * dropped, font sizes move to half-point steps, and family names are re-encoded except on
     * newline chunks.
     */
    private Paragraph html2Paragraph(String html, Style style) {
        Paragraph paragraph = new Paragraph();
        if (StringUtils.isEmpty(html)) {
            return paragraph;
        }
        Chunk[] charList = RichTextConverter.html2ChunkArray(html, style, WordHtmlParseCheck.getInstance(), true);
        if (charList.length == 0) {
            throw new UnsupportedOperationException();
        }
        charList = removeLastBreakChar(charList);
        int listLength = charList.length;
        for (int i = 0; i < listLength; i++) {
            Font font = charList[i].getFont();
            font.setSize(convertFontSize(font.getSize()));
            if (!ComparatorUtils.equals(charList[i].getContent(), "\n")) {
                font.setFamily(converterFontNameEncode(font.getFamilyname()));
            }
        }
        paragraph.addAll(Arrays.asList(charList));
        return paragraph;
    }

    /**
     * Drops the last chunk only when it holds no image and its content is exactly a line feed; an
     * empty array is returned unchanged.
     */
    private Chunk[] removeLastBreakChar(Chunk[] charList) {
        if (charList.length == 0) {
            return charList;
        }
        Chunk chunk = charList[charList.length - 1];
        if (chunk.getImage() == null && chunk.getContent() != null && chunk.getContent().equals("\n")) {
            return Arrays.copyOf(charList, charList.length - 1);
        }
        return charList;
    }

    /**
     * 若为小数则取0.5.
     *
     * @param fontSize 字体大小
     * @return 新的字体大小
     */
    private float convertFontSize(float fontSize) {
        // Whole and half sizes pass through, and any other size goes up to the next half step. For
        // example, 10.3 rounds to 10, which is below it, so it becomes 10.5; 10.7 rounds to 11,
        // which is kept.
        if (AssistUtils.equals((int) fontSize, fontSize) || AssistUtils.equals((int) fontSize + 0.5f, fontSize)) {
            return fontSize;
        }
        float retSize = (float) Math.round(fontSize);
        return retSize > fontSize ? retSize : retSize + 0.5f;
    }

    /**
     * 转换文字格式编码, 原本是GBK格式的需要先转换成gb18030格式再读取成 ISO_8859_1 格式
     *
     * @param fontName 转换前的字体
     * @return 转换后的字体
     */
    private String converterFontNameEncode(String fontName) {
        try {
            // Each gb18030 byte becomes one ISO-8859-1 char, so the string carries the encoded
            // bytes. If the charset is unavailable, the name is returned unchanged.
            fontName = new String(fontName.getBytes(FONT_ENCODE), "ISO-8859-1");
        } catch (UnsupportedEncodingException e) {
            //Ignore
        }
        return fontName;
    }

    private RtfCell processStringCell(Object cellValue, Style style, Paragraph para) throws com.lowagie.text.BadElementException {
        // Alignment code 4 turns right padding into right indentation, and any other code turns
        // left padding into left indentation; either value is multiplied by 20 and divided by 27.
        if (BaseUtils.getAlignment4Horizontal(style, cellValue) == 4) {
            para.setIndentationRight(style.getPaddingRight() * PADDING_ARG / 27);
        } else {
            para.setIndentationLeft(style.getPaddingLeft() * PADDING_ARG / 27);
        }

        para.setSpacingBefore(style.getSpacingBefore() * SPACING_ARG);
        para.setSpacingAfter(style.getSpacingAfter() * SPACING_ARG);
        // Leading is passed negated, as in the HTML branch of createRtfCell.
        para.setLeading(-(getLeading(style, false)));
        return new RtfCell(para);
    }

    /**
     * Line height in 72-dpi units. For plain text it is the style's line spacing plus the font
     * height measured at 96 dpi and converted, so 16 px becomes 12. For HTML with line spacing, it
     * is the font height plus the spacing in 96-dpi pixels, truncated to int, then converted. For
     * HTML without spacing, the font is measured at 100 times its converted size and the result is
     * divided by 100, which keeps fractions.
     */
    private float getLeading(Style style, boolean isHtml) {
        if (isHtml) {
            FRFont font = style.getFRFont();
            if(!AssistUtils.equals(style.getLineSpacing(), 0)){
                int hx = (int)(GraphHelper.getFontMetrics(font.applyResolutionNP(96)).getHeight() +
                        PT.pt2pix(style.getLineSpacing(),96));
                FU fu = FU.valueOfPix(hx, 96);
                return fu.toPixF(EXPORT_RESOLUTION);
            }
            double convertSize = 100.0 * Html2ImageUtils.pxConver(font.getSize2D() * 96.0f / 72.0f);
            FontMetrics fm = FontDesignMetrics.getMetrics(new java.awt.Font(font.getFontName(), font.getStyle(), (int) convertSize));
            FU fu = FU.valueOfPix(fm.getHeight(), 96);
            return fu.toPixF(EXPORT_RESOLUTION) / SCALE;
        }
        FU fu = FU.valueOfPix(GraphHelper.getFontMetrics(style.getFRFont().applyResolutionNP(96)).getHeight(), 96);
        return style.getLineSpacing() +  fu.toPixF(EXPORT_RESOLUTION);
    }

    /**
     * Sum of the top and bottom border widths in points; a side counts only when it has a border,
     * and it counts as at least 1.
     */
    private float calculateHorizontalBorderWidthSum(Style style) {
        float widthSum = 0;
        if (style.getBorderTop() != 0) {
            widthSum += converBorderWidth(GraphHelper.getLineStyleSize(style.getBorderTop()));
        }
        if (style.getBorderBottom() != 0) {
            widthSum += converBorderWidth(GraphHelper.getLineStyleSize(style.getBorderBottom()));
        }
        return widthSum;
    }

    /**
     * Removes zero-height rows from the row span so the span matches the table once the hidden
     * rows are deleted; a 3-row span with one hidden row gets rowspan 2. The column span is kept
     * as it is, and a null cell is ignored.
     */
    private void dealWithRTFCellSpan(RtfCell cell, CellElement ele, DynamicUnitList rowHeight,
                                     CellGUIAttr attr, Style style, Object cellValue) {
        if (cell != null) {
            // Count only the visible rows of the row span.
            int actualRowSpan = ele.getRowSpan();
            for (int i = ele.getRow(); i < ele.getRow() + ele.getRowSpan(); i++) {
                if (rowHeight.get(i).equal_zero()) {
                    actualRowSpan--;
                }
            }
            cell.setColspan(ele.getColumnSpan());
            cell.setRowspan(actualRowSpan);
            applyStyleToRtfCell(cell, style, cellValue, attr);
        }
    }

    /**
     * A cell is drawn as an image when it has any of these: explicit show-as-image, vertical text
     * code 1, subscript, superscript, strikethrough, underline code above 1, any rotation, a
     * non-zero text style, or a background that is set and not a plain color.
     */
    private boolean checkShowAsImage(CellGUIAttr attr, Style style) {
        boolean hasNonPlainBackground = (style.getBackground() != null)
                && !(style.getBackground() instanceof ColorBackground);
        return attr.isShowAsImage() || style.getVerticalText() == 1 ||
                style.getFRFont().isSubscript() || style.getFRFont().isSuperscript() ||
                style.getFRFont().isStrikethrough() || style.getFRFont().getUnderline() > 1 ||
                style.getRotation() != 0 || style.getTextStyle() != 0 || hasNonPlainBackground;
    }

    /**
     * Paints background and content at twice the given size. The height used for both is first
     * reduced by the font's underline value.
     */
    private java.awt.Image createCellImage(Style cellStyle, Object cv, int width, int height) {
        BufferedImage buffImg = CoreGraphHelper.createBufferedImage(width * 2, height * 2);
        Graphics2D g2d = buffImg.createGraphics();
        g2d.scale(2, 2);
        int newHeight = height - cellStyle.getFRFont().getUnderline();
        if (cellStyle.getBackground() != null) {
            //背景
            Style.paintBackground(g2d, cellStyle, width, newHeight);
        }
        //内容
        Style.paintContent(g2d, cv, cellStyle, width, newHeight, 96);
        g2d.dispose();
        return buffImg;
    }

    /**
     * Lays out and draws the image with the style into a bitmap twice the cell size and stores it
     * as PNG. It is then scaled to the cell size at 72 dpi, width × 72 / 96, so a 128 × 64 px cell
     * gives 96 × 48.
     */
    private Image createRTFImageCellValue(Object cellValue, Style style, int cellWidth, int cellHeight) throws Exception {
        ByteArrayOutputStream os = new ByteArrayOutputStream();
        java.awt.Image image = (java.awt.Image) cellValue;
        CoreGraphHelper.changeImageLayout4Draw(image, style.getImageLayout(), cellWidth, cellHeight);
        float scale = 2;
        BufferedImage buffImg = CoreGraphHelper.createBufferedImage((int) (cellWidth * scale), (int) (cellHeight * scale));
        Graphics2D g2d = buffImg.createGraphics();
        g2d.scale(scale, scale);
        Style.paintImageContent(g2d, image, style, cellWidth, cellHeight, 96);
        g2d.dispose();
        IOUtils.writeImage(buffImg, "png", os);
        Image img = Image.getInstance(os.toByteArray());
        img.scaleAbsolute(cellWidth * 72.0f / 96.0f, cellHeight * 72.0f / 96.0f);
        return img;
    }

    /**
     * Applies alignment first, then background and borders. A color background sets the cell color
     * and also the color of the sides without a border; with any other background those sides are
     * white.
     */
    private void applyStyleToRtfCell(RtfCell cell, Style cellStyle, Object cv, CellGUIAttr attr) {
        applyAlignmentToRTF(cellStyle, cv, cell);
        Background bg = cellStyle.getBackground();
        Color defaultBorderColor = Color.WHITE;
        //word导出背景色
        if (bg instanceof ColorBackground) {
            cell.setBackgroundColor(((ColorBackground) bg).getColor());
            defaultBorderColor = ((ColorBackground) bg).getColor();
        }
        applyBorderToRTF(defaultBorderColor, cellStyle, cell);
    }

    /**
     * Maps horizontal codes 2, 0 and 4 to 0, 1 and 2, and vertical codes 1, 0 and 3 to 4, 5 and 6;
     * any other code leaves that alignment unset.
     */
    private void applyAlignmentToRTF(Style cellStyle, Object cv, RtfCell cell) {
        int horizontalAlignmentType = BaseUtils.getAlignment4Horizontal(cellStyle, cv);
        if (horizontalAlignmentType == 2) {
            cell.setHorizontalAlignment(0);
        } else if (horizontalAlignmentType == 0) {
            cell.setHorizontalAlignment(1);
        } else if (horizontalAlignmentType == 4) {
            cell.setHorizontalAlignment(2);
        }

        if (cellStyle.getVerticalAlignment() == 1) {
            cell.setVerticalAlignment(4);
        } else if (cellStyle.getVerticalAlignment() == 0) {
            cell.setVerticalAlignment(5);
        } else if (cellStyle.getVerticalAlignment() == 3) {
            cell.setVerticalAlignment(6);
        }
    }

    /**
     * A side with a report border gets the mapped RTF style, the converted width and the color set
     * for that side. A side without one gets style 1 at width 0.5 in the default color.
     */
    private void applyBorderToRTF(Color defaultBorderColor, Style cellStyle, RtfCell cell) {
        RtfBorderGroup border = new RtfBorderGroup();

        if (cellStyle.getBorderTop() != 0) {
            border.addBorder(1, frBorder2RTFBorder(cellStyle.getBorderTop()),
                    converBorderWidth(GraphHelper.getLineStyleSize(cellStyle.getBorderTop())),
                    cellStyle.getBorderTopColor());
        } else {
            border.addBorder(1, 1, 0.5f, defaultBorderColor);
        }

        if (cellStyle.getBorderLeft() != 0) {
            border.addBorder(4, frBorder2RTFBorder(cellStyle.getBorderLeft()),
                    converBorderWidth(GraphHelper.getLineStyleSize(cellStyle.getBorderLeft())),
                    cellStyle.getBorderLeftColor());
        } else {
            border.addBorder(4, 1, 0.5f, defaultBorderColor);
        }

        if (cellStyle.getBorderBottom() != 0) {
            border.addBorder(2, frBorder2RTFBorder(cellStyle.getBorderBottom()),
                    converBorderWidth(GraphHelper.getLineStyleSize(cellStyle.getBorderBottom())),
                    cellStyle.getBorderBottomColor());
        } else {
            border.addBorder(2, 1, 0.5f, defaultBorderColor);
        }

        if (cellStyle.getBorderRight() != 0) {
            border.addBorder(8, frBorder2RTFBorder(cellStyle.getBorderRight()),
                    converBorderWidth(GraphHelper.getLineStyleSize(cellStyle.getBorderRight())),
                    cellStyle.getBorderRightColor());
        } else {
            border.addBorder(8, 1, 0.5f, defaultBorderColor);
        }

        cell.setBorders(border);
    }

    private float px2pt(int px) {
        return px * UNIT_SCALE;
    }

    /**
     * Converts a 96-dpi pixel width to points with a floor of 1. A 1 px width gives 0.75, which is
     * raised to 1; a 2 px width gives 1.5.
     */
    private float converBorderWidth(int px) {
        float pt = px2pt(px);
        return pt < 1 ? 1 : pt;
    }

    /**
     * Translates report line-style codes to RTF border style codes; any code not listed maps to 1.
     */
    private int frBorder2RTFBorder(int frStyle) {
        switch (frStyle) {
            case 0:
                return 0;
            case 1:
                return 1;
            case 3:
                return 5;
            case 4:
                return 4;
            case 5:
                return 1;
            case 6:
                return 7;
            case 7:
                return 4;
            case 9:
                return 8;
            case 11:
                return 9;
            case 14:
                return 5;
            case 15:
                return 7;
            default:
                return 1;
        }
    }

    /**
     * Builds an RtfFont from the report font. The base style comes from the report style code,
     * with unknown codes treated as normal, and flags are added for shadow, strikethrough and any
     * underline. Size and foreground color carry over. The family name is re-encoded as in
     * converterFontNameEncode, and DEFAULT_CHARSET is passed only when that succeeds; otherwise 0
     * is passed.
     */
    private Font frFont2RTFFont(FRFont frFont) {
        int style;
        switch (frFont.getStyle()) {
            case 0:
                style = Font.NORMAL;
                break;
            case 1:
                style = Font.BOLD;
                break;
            case 2:
                style = Font.ITALIC;
                break;
            case 3:
                style = Font.BOLDITALIC;
                break;
            default:
                style = Font.NORMAL;
                break;
        }

        if (frFont.isShadow()) {
            style += 32;
        }

        if (frFont.isStrikethrough()) {
            style += Font.STRIKETHRU;
        }

        if (frFont.getUnderline() != 0) {
            style += Font.UNDERLINE;
        }

        String familyName = frFont.getFamily();
        int encoding = 0;
        try {
            familyName = new String(familyName.getBytes(FONT_ENCODE), StandardCharsets.ISO_8859_1);
            encoding = DEFAULT_CHARSET;
        } catch (UnsupportedEncodingException e) {
            //Ignore
        }
        return new RtfFont(familyName, frFont.getSize2D(), style, frFont.getForeground(), encoding);
    }
}
