/*
 * Exports small paged workbooks with ExcelExporter and reads the bytes back with Apache POI's
 * WorkbookFactory. The tests check sheets, values, merges, fonts, fills, sizes, picture anchors
 * and password protection. setVersion(true) picks the .xls (HSSF) format and false the .xlsx
 * (XSSF) one. exportBytes runs the exporter and export parses its output, so every check sees the
 * file as POI opens it. twoSheetBook is shared by the two format tests through assertSalesBook,
 * while the wide-sheet, palette, anchor and picture tests each build their own sheet.
 */
package com.fr.io.exporter;

import com.fr.base.Style;
import com.fr.base.background.ColorBackground;
import com.fr.general.FRFont;
import com.fr.io.attr.ExcelExportAttr;
import com.fr.io.attr.ReportExportAttr;
import com.fr.main.workbook.PageWorkBook;
import com.fr.main.workbook.ResultWorkBook;
import com.fr.report.cell.DefaultPageCellElement;
import com.fr.report.cell.FloatElement;
import com.fr.report.worksheet.PageRWorkSheet;
import com.fr.stable.unit.FU;
import com.fr.stable.xml.XMLableReader;
import org.apache.poi.EncryptedDocumentException;
import org.apache.poi.hssf.usermodel.HSSFShape;
import org.apache.poi.ss.usermodel.Cell;
import org.apache.poi.ss.usermodel.ClientAnchor;
import org.apache.poi.ss.usermodel.Font;
import org.apache.poi.ss.usermodel.Sheet;
import org.apache.poi.ss.usermodel.Workbook;
import org.apache.poi.ss.usermodel.WorkbookFactory;
import org.apache.poi.util.Units;
import org.apache.poi.xssf.usermodel.XSSFShape;
import org.junit.jupiter.api.Test;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.List;

import javax.imageio.ImageIO;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

class ExcelExporterTest {

    /**
     * Built at midnight in the default time zone, so the date cell must read back as exactly this
     * Date.
     */
    private static final Date DAY = new GregorianCalendar(2024, Calendar.MARCH, 5).getTime();

    /**
     * Two sheets: "Sales" with a bold, yellow title merged over A1:B1, text, a number, a boolean
     * and a date; "Notes" with one text cell.
     */
    static ResultWorkBook twoSheetBook() {
        PageRWorkSheet sales = new PageRWorkSheet();
        // The arguments are column, row, column span, row span and value: two columns by one row,
        // which the export turns into the merged region A1:B1.
        DefaultPageCellElement title = new DefaultPageCellElement(0, 0, 2, 1, "Quarterly sales");
        title.setStyle(Style.getInstance()
                .deriveFRFont(FRFont.getInstance("Arial", java.awt.Font.BOLD, 12))
                .deriveBackground(ColorBackground.getInstance(Color.YELLOW)));
        sales.addCellElement(title);
        sales.addCellElement(new DefaultPageCellElement(0, 1, "Apples"));
        sales.addCellElement(new DefaultPageCellElement(1, 1, 42.5));
        sales.addCellElement(new DefaultPageCellElement(0, 2, Boolean.TRUE));
        sales.addCellElement(new DefaultPageCellElement(1, 2, DAY));
        // Sizes are given as pixels at 96 dpi. Column A at 150 px must come out wider than column
        // B, which is never set.
        sales.setColumnWidth(0, FU.valueOfPix(150, 96));
        sales.setRowHeight(0, FU.valueOfPix(40, 96));

        PageRWorkSheet notes = new PageRWorkSheet();
        notes.addCellElement(new DefaultPageCellElement(0, 0, "Second sheet"));

        PageWorkBook book = new PageWorkBook();
        book.addReport("Sales", sales);
        book.addReport("Notes", notes);
        return book;
    }

    private static byte[] exportBytes(ResultWorkBook book, boolean excel2003) throws Exception {
        ExcelExporter exporter = new ExcelExporter();
        // true asks for .xls, false for .xlsx.
        exporter.setVersion(excel2003);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        exporter.export(out, book);
        return out.toByteArray();
    }

    private static Workbook export(ResultWorkBook book, boolean excel2003) throws Exception {
        return WorkbookFactory.create(new ByteArrayInputStream(exportBytes(book, excel2003)));
    }

    private static void assertSalesBook(Workbook wb) {
        assertEquals(2, wb.getNumberOfSheets());
        assertEquals("Sales", wb.getSheetName(0));
        assertEquals("Notes", wb.getSheetName(1));

        Sheet sales = wb.getSheetAt(0);
        Cell title = sales.getRow(0).getCell(0);
        assertEquals("Quarterly sales", title.getStringCellValue());
        assertEquals("A1:B1", sales.getMergedRegion(0).formatAsString());
        // The font is looked up in the workbook's font table by the index the cell style holds.
        Font font = wb.getFontAt(title.getCellStyle().getFontIndex());
        assertTrue(font.getBold());
        assertEquals(12, font.getFontHeightInPoints());
        assertEquals("Arial", font.getFontName());

        assertEquals("Apples", sales.getRow(1).getCell(0).getStringCellValue());
        assertEquals(42.5, sales.getRow(1).getCell(1).getNumericCellValue(), 0.0);
        assertTrue(sales.getRow(2).getCell(0).getBooleanCellValue());
        assertEquals(DAY, sales.getRow(2).getCell(1).getDateCellValue());
        // 40 px at 96 dpi is 30 pt
        assertEquals(30f, sales.getRow(0).getHeightInPoints(), 0.5f);
        assertTrue(sales.getColumnWidth(0) > sales.getColumnWidth(1));

        assertEquals("Second sheet", wb.getSheetAt(1).getRow(0).getCell(0).getStringCellValue());
    }

    @Test
    void exportsTwoSheetBookAsXls() throws Exception {
        Workbook wb = export(twoSheetBook(), true);
        // The format is told by which POI workbook class parsed the bytes, compared by class name.
        assertEquals("org.apache.poi.hssf.usermodel.HSSFWorkbook", wb.getClass().getName());
        assertSalesBook(wb);
        Cell title = wb.getSheetAt(0).getRow(0).getCell(0);
        // In .xls the fill is a palette colour read as a triplet of shorts; yellow is 255, 255, 0.
        short[] rgb = ((org.apache.poi.hssf.util.HSSFColor) title.getCellStyle().getFillForegroundColorColor()).getTriplet();
        assertEquals(255, rgb[0]);
        assertEquals(255, rgb[1]);
        assertEquals(0, rgb[2]);
    }

    @Test
    void exportsTwoSheetBookAsXlsxByDefault() throws Exception {
        Workbook wb = export(twoSheetBook(), false);
        assertEquals("org.apache.poi.xssf.usermodel.XSSFWorkbook", wb.getClass().getName());
        assertSalesBook(wb);
        Cell title = wb.getSheetAt(0).getRow(0).getCell(0);
        // In .xlsx the fill holds its own RGB bytes. 255 is compared as (byte) 255, which is -1,
        // because Java bytes are signed.
        byte[] rgb = ((org.apache.poi.xssf.usermodel.XSSFColor) title.getCellStyle().getFillForegroundColorColor()).getRGB();
        assertEquals((byte) 255, rgb[0]);
        assertEquals((byte) 255, rgb[1]);
        assertEquals((byte) 0, rgb[2]);
    }

    @Test
    void wideReportSpillsIntoNumberedSheetsInXls() throws Exception {
        PageRWorkSheet wide = new PageRWorkSheet();
        wide.addCellElement(new DefaultPageCellElement(0, 0, "first"));
        // Column 300 is past the 256 columns an .xls sheet holds. The test expects a second sheet
        // named Wide_2, with the cell in column 300 - 256 = 44.
        wide.addCellElement(new DefaultPageCellElement(300, 0, "far right"));
        PageWorkBook book = new PageWorkBook();
        book.addReport("Wide", wide);

        Workbook wb = export(book, true);
        assertEquals(2, wb.getNumberOfSheets());
        assertEquals("Wide", wb.getSheetName(0));
        assertEquals("Wide_2", wb.getSheetName(1));
        assertEquals("far right", wb.getSheetAt(1).getRow(0).getCell(300 - 256).getStringCellValue());
    }

    /**
     * Seventy cells, each with its own background colour, are more than the 56 slots of an .xls
     * palette: the export still writes them all.
     */
    @Test
    void moreColoursThanThePaletteHoldsStillExportAsXls() throws Exception {
        PageRWorkSheet sheet = new PageRWorkSheet();
        // Each cell gets a different red value, 1 to 70, so 70 distinct fill colours are asked
        // for.
        for (int i = 0; i < 70; i++) {
            DefaultPageCellElement cell = new DefaultPageCellElement(0, i, "colour " + i);
            cell.setStyle(Style.getInstance().deriveBackground(ColorBackground.getInstance(new Color(i + 1, 2, 3))));
            sheet.addCellElement(cell);
        }
        PageWorkBook book = new PageWorkBook();
        book.addReport("Colours", sheet);

        Sheet colours = export(book, true).getSheetAt(0);
        // getLastRowNum is zero-based, so 69 means all 70 rows were written.
        assertEquals(69, colours.getLastRowNum());
        assertEquals("colour 69", colours.getRow(69).getCell(0).getStringCellValue());
    }

    @Test
    void xlsxWithAnOpenPasswordOpensWithThePasswordOnly() throws Exception {
        ResultWorkBook book = twoSheetBook();
        ReportExportAttr attr = new ReportExportAttr();
        ExcelExportAttr excel = new ExcelExportAttr();
        // The open password comes from the excelpwd attribute of the Excel export XML.
        XMLableReader.createXMLableReader("<ExcelExportAttr excelpwd=\"open-me\"/>").readXMLObject(excel);
        attr.setExcelExportAttr(excel);
        book.setReportExportAttr(attr);

        byte[] bytes = exportBytes(book, false);
        // POI refuses the encrypted file with no password and with a wrong one. With the right
        // one, the file opens as an ordinary .xlsx holding the same sales book.
        assertThrows(EncryptedDocumentException.class, () -> WorkbookFactory.create(new ByteArrayInputStream(bytes)));
        assertThrows(EncryptedDocumentException.class, () -> WorkbookFactory.create(new ByteArrayInputStream(bytes), "wrong"));
        Workbook wb = WorkbookFactory.create(new ByteArrayInputStream(bytes), "open-me");
        assertEquals("org.apache.poi.xssf.usermodel.XSSFWorkbook", wb.getClass().getName());
        assertSalesBook(wb);
    }

    /**
     * A picture at top 10 px, 20 px high, in a 32 px row: its anchor covers 10 px to 30 px of the
     * row, in HSSF's 256ths of a row and in XSSF's EMUs. A second one, 40 px high, ends 18 px into
     * the next row, and, starting in a 20 px column, 50 px into the next one of 100 px.
     */
    @Test
    void floatingPicturesAnchorsCoverTheirHeight() throws Exception {
        PageRWorkSheet sheet = new PageRWorkSheet();
        sheet.addCellElement(new DefaultPageCellElement(0, 0, "under the pictures"));
        sheet.addCellElement(new DefaultPageCellElement(0, 1, "and the next row"));
        sheet.addCellElement(new DefaultPageCellElement(1, 0, "wide"));
        // Both rows are 32 px, column A is 20 px and column B is 100 px, all at 96 dpi.
        sheet.setRowHeight(0, FU.valueOfPix(32, 96));
        sheet.setRowHeight(1, FU.valueOfPix(32, 96));
        sheet.setColumnWidth(0, FU.valueOfPix(20, 96));
        sheet.setColumnWidth(1, FU.valueOfPix(100, 96));
        // picture takes top, width and height. The first picture is 20 by 20 px from 10 px down;
        // the second is 70 px wide and 40 px high.
        sheet.addFloatElement(picture(10, 20, 20));
        sheet.addFloatElement(picture(10, 70, 40));
        PageWorkBook book = new PageWorkBook();
        book.addReport("Pictures", sheet);

        List<ClientAnchor> xls = anchors(export(book, true));
        // HSSF offsets are fractions of a cell: 255ths of the row height and 1023rds of the column
        // width, rounded down by integer division. For example, 10 px of a 32 px row gives 10 *
        // 255 / 32 = 79.
        assertAnchor(xls.get(0), 0, 10 * 255 / 32, 0, 30 * 255 / 32);
        // The second picture runs from 10 px to 50 px, past the 32 px first row, so it ends 18 px
        // into row 1: 18 * 255 / 32 = 143.
        assertAnchor(xls.get(1), 0, 10 * 255 / 32, 1, 18 * 255 / 32);
        assertEquals(1, xls.get(1).getCol2());
        // Across, it spans 0 to 70 px. Column A takes 20 px and the picture ends 50 px into column
        // B: 50 * 1023 / 100 = 511.
        assertEquals(50 * 1023 / 100, xls.get(1).getDx2());
        List<ClientAnchor> xlsx = anchors(export(book, false));
        // XSSF offsets are absolute EMUs, so the same pixel offsets are just multiplied by
        // Units.EMU_PER_PIXEL.
        assertAnchor(xlsx.get(0), 0, 10 * Units.EMU_PER_PIXEL, 0, 30 * Units.EMU_PER_PIXEL);
        assertAnchor(xlsx.get(1), 0, 10 * Units.EMU_PER_PIXEL, 1, 18 * Units.EMU_PER_PIXEL);
        assertEquals(1, xlsx.get(1).getCol2());
        assertEquals(50 * Units.EMU_PER_PIXEL, xlsx.get(1).getDx2());
    }

    /**
     * A 10 x 40 picture of four coloured bands in a 20 x 20 px cell laid out stretched (2): the
     * .xlsx picture holds all four bands, the first at its top and the last at its bottom.
     */
    @Test
    void stretchedCellPictureIsExportedWholeInXlsx() throws Exception {
        BufferedImage bands = new BufferedImage(10, 40, BufferedImage.TYPE_INT_RGB);
        // y / 10 picks the band: rows 0 to 9 are red, 10 to 19 green, 20 to 29 blue and 30 to 39
        // yellow.
        int[] colours = {0xFF0000, 0x00FF00, 0x0000FF, 0xFFFF00};
        for (int y = 0; y < 40; y++) {
            for (int x = 0; x < 10; x++) {
                bands.setRGB(x, y, colours[y / 10]);
            }
        }
        PageRWorkSheet sheet = new PageRWorkSheet();
        // The image is the cell's own value, not a float element, so it is exported as a picture
        // for that cell.
        DefaultPageCellElement cell = new DefaultPageCellElement(0, 0, bands);
        cell.setStyle(Style.getInstance().deriveImageLayout(2));
        sheet.addCellElement(cell);
        sheet.setColumnWidth(0, FU.valueOfPix(20, 96));
        sheet.setRowHeight(0, FU.valueOfPix(20, 96));
        PageWorkBook book = new PageWorkBook();
        book.addReport("Picture", sheet);

        BufferedImage exported = ImageIO.read(new ByteArrayInputStream(
                export(book, false).getAllPictures().get(0).getData()));
        // The top-centre pixel must be red, the first band, so the top of the image was kept. &
        // 0xFFFFFF drops the alpha byte that getRGB returns.
        assertEquals(0xFF0000, exported.getRGB(exported.getWidth() / 2, 0) & 0xFFFFFF);
        // the buffer is one pixel (two when drawn at twice the size) larger than the cell
        assertEquals(0xFFFF00, exported.getRGB(exported.getWidth() / 2, exported.getHeight() - 3) & 0xFFFFFF);
    }

    /**
     * Makes a blank image float element at left 0 whose size equals the image's own pixel size, so
     * its anchor depends only on top, width and height.
     */
    private static FloatElement picture(int top, int width, int height) {
        FloatElement picture = new FloatElement();
        picture.setValue(new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB));
        picture.setLeftDistance(FU.valueOfPix(0, 96));
        picture.setTopDistance(FU.valueOfPix(top, 96));
        picture.setWidth(FU.valueOfPix(width, 96));
        picture.setHeight(FU.valueOfPix(height, 96));
        return picture;
    }

    private static List<ClientAnchor> anchors(Workbook wb) {
        List<ClientAnchor> anchors = new ArrayList<ClientAnchor>();
        // The patriarch iterates the drawing's shapes. Each shape is cast to its format's own
        // shape class to call getAnchor, and the result is used as a ClientAnchor.
        for (Object shape : wb.getSheetAt(0).getDrawingPatriarch()) {
            anchors.add((ClientAnchor) (shape instanceof HSSFShape ? ((HSSFShape) shape).getAnchor() : ((XSSFShape) shape).getAnchor()));
        }
        // Two shapes are expected, one per float element. Callers treat index 0 as the first
        // picture added and index 1 as the second.
        assertEquals(2, anchors.size());
        return anchors;
    }

    /**
     * Only rows and vertical offsets are checked here; callers check columns and horizontal
     * offsets where they need to.
     */
    private static void assertAnchor(ClientAnchor anchor, int row1, int dy1, int row2, int dy2) {
        assertEquals(row1, anchor.getRow1());
        assertEquals(dy1, anchor.getDy1());
        assertEquals(row2, anchor.getRow2());
        assertEquals(dy2, anchor.getDy2());
    }
}
