/*
 * Tests that a WorkBook keeps its parts through writing to XML and reading back, and through the
 * steps that use a template. Those steps are data-set lookup from sheets and clones, export of a
 * floating picture to .xls, built-in SQL submit into an in-memory H2 database, and template
 * encryption with XMLEncryptUtils. The round trips also cover sheet page attributes, export and
 * fit settings, cell expansion, style and sizes, floats, widgets and role controls. Most tests
 * build a book from an XML string or by hand, write it with the xml helper, read it with read or
 * readStream, then compare single attributes or the whole text. The encryption tests point the web
 * root at a temporary folder and reset both the key and the web root in finally blocks, because
 * both are global settings.
 */
package com.fr.main.impl;

import com.fr.base.FRContext;
import com.fr.base.io.XMLEncryptUtils;
import com.fr.data.impl.DBTableData;
import com.fr.form.ui.DateEditor;
import com.fr.general.ComparatorUtils;
import com.fr.form.ui.Widget;
import com.fr.general.data.TableDataColumn;
import com.fr.io.TemplateWorkBookIO;
import com.fr.io.exporter.ExcelExporter;
import com.fr.main.workbook.PageWorkBook;
import com.fr.main.workbook.WriteWorkBook;
import com.fr.report.cell.AbstractCellElement;
import com.fr.report.cell.DefaultPageCellElement;
import com.fr.report.cell.DefaultTemplateCellElement;
import com.fr.report.cell.DefaultWriteCellElement;
import com.fr.report.cell.FloatElement;
import com.fr.report.cell.TemplateCellElement;
import com.fr.report.cell.cellattr.CellExpandAttr;
import com.fr.report.cell.cellattr.core.attribute.OptionalAttribute;
import com.fr.report.cell.cellattr.core.attribute.WriteCellElementAttribute;
import com.fr.report.cell.cellattr.core.group.DSColumn;
import com.fr.report.cell.cellattr.core.group.FunctionGrouper;
import com.fr.report.core.actor.PageActor;
import com.fr.report.worksheet.AbstractResECWorkSheet;
import com.fr.report.worksheet.WriteRWorkSheet;
import com.fr.report.write.BuiltInSQLSubmiter;
import com.fr.report.write.SubmitHelper;
import com.fr.stable.ColumnRow;
import com.fr.stable.unit.FU;
import com.fr.report.worksheet.WorkSheet;
import com.fr.stable.xml.XMLPrintWriter;
import com.fr.write.config.IntelliDMLConfig;
import org.apache.poi.hssf.usermodel.HSSFClientAnchor;
import org.apache.poi.hssf.usermodel.HSSFPicture;
import org.apache.poi.hssf.usermodel.HSSFWorkbook;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;
import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.StringWriter;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.Statement;
import java.util.HashMap;
import java.util.Map;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotSame;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

class WorkBookTest {

    @Test
    void aSheetReadIntoABookFindsItsDataSetsInThatBook() throws Exception {
        WorkBook book = new WorkBook();
        // A minimal template: one WorkSheet named Sales with one cell holding "x"; the class
        // attribute names the sheet type to create.
        book.readStream(new ByteArrayInputStream(("<WorkBook><Report name=\"Sales\" class=\""
                + WorkSheet.class.getName() + "\"><C c=\"0\" r=\"0\"><O>x</O></C></Report></WorkBook>")
                .getBytes(StandardCharsets.UTF_8)));
        DBTableData sales = new DBTableData();
        // Table data is added after reading, yet the sheet still finds it, because it looks data
        // up through the book.
        book.putTableData("sales", sales);

        WorkSheet sheet = book.getTemplateElementCaseReport(0);
        // The sheet's table data source is the book itself.
        assertSame(book, sheet.getTableDataSource());
        assertSame(sales, sheet.getTableDataSource().getTableData("sales"));

        // The clone gets its own sheet whose source is the copy, while the original sheet still
        // points at the original book.
        WorkBook copy = (WorkBook) book.clone();
        assertNotSame(sheet, copy.getTemplateElementCaseReport(0));
        assertSame(copy, copy.getTemplateElementCaseReport(0).getTableDataSource());
        assertSame(book, sheet.getTableDataSource());
    }

    @Test
    void aSheetKeepsItsSplitIntoColumnsOfPagesWrittenAndReadBack() throws Exception {
        WorkBook book = new WorkBook();
        // Direction 0 and count 3 are the split into columns of pages that must survive a write
        // and a read.
        book.readStream(new ByteArrayInputStream(("<WorkBook><Report name=\"S\" class=\"" + WorkSheet.class.getName()
                + "\"><WorkSheetAttr direction=\"0\" count=\"3\"/></Report></WorkBook>").getBytes(StandardCharsets.UTF_8)));
        StringWriter out = new StringWriter();
        XMLPrintWriter writer = XMLPrintWriter.create(out);
        book.writeXML(writer);
        writer.flush();

        WorkBook read = new WorkBook();
        read.readStream(new ByteArrayInputStream(out.toString().getBytes(StandardCharsets.UTF_8)));
        assertEquals(0, read.getTemplateElementCaseReport(0).getWorkSheetAttr().getDirection());
        assertEquals(3, read.getTemplateElementCaseReport(0).getWorkSheetAttr().getCount());
    }

    @Test
    void theExportAndBrowserFitSettingsAreWrittenAndReadBack() throws Exception {
        WorkBook book = new WorkBook();
        // Word export as table, fit state 2 and font fitting; each must read back after the book
        // is written.
        book.readStream(new ByteArrayInputStream(("<WorkBook><ReportExportAttr><WordExportAttr WordTable=\"true\"/></ReportExportAttr>"
                + "<ReportFitAttr fitStateInPC=\"2\" fitFont=\"true\"/></WorkBook>").getBytes(StandardCharsets.UTF_8)));
        StringWriter out = new StringWriter();
        XMLPrintWriter writer = XMLPrintWriter.create(out);
        book.writeXML(writer);
        writer.flush();

        WorkBook read = new WorkBook();
        read.readStream(new ByteArrayInputStream(out.toString().getBytes(StandardCharsets.UTF_8)));
        assertTrue(read.getReportExportAttr().getWordExportAttr().isExportAsTable());
        assertEquals(2, read.getReportFitAttr().getFitStateInPC());
        assertTrue(read.getReportFitAttr().isFitFont());
    }

    @Test
    void aDataColumnCellKeepsItsExpansionStyleAndSizesWrittenAndReadBack() throws Exception {
        WorkBook book = new WorkBook();
        // Cell A2 (column 0, row 1) holds a DSColumn on "sales", column "#2", order 2, grouped
        // with divide mode 1. It expands in direction 0 with left parent B1, and has a bold Serif
        // font and a top border. The sheet sets row heights, paper orientation and width, freezes
        // at A2 and repeats header rows 0 to 1.
        book.readStream(new ByteArrayInputStream(("<WorkBook><Report name=\"S\" class=\"" + WorkSheet.class.getName()
                + "\"><C c=\"0\" r=\"1\"><O t=\"XMLable\" class=\"" + DSColumn.class.getName() + "\">"
                + "<Attributes dsName=\"sales\" column=\"#2\" order=\"2\"/>"
                + "<RG class=\"" + FunctionGrouper.class.getName() + "\"><Attr divideMode=\"1\"/></RG></O>"
                + "<Expand dir=\"0\" leftParent=\"B1\" upDefault=\"false\"/>"
                + "<Style horizontal_alignment=\"0\"><FRFont name=\"Serif\" style=\"1\" size=\"10\" foreground=\"-65536\"/>"
                + "<Border top=\"1\" topColor=\"-16776961\"/></Style></C>"
                + "<RowHeight>0,720000</RowHeight><ReportSettings><PaperSetting class=\"com.fr.page.PaperSetting\""
                + " orientation=\"1\" width=\"100\"/></ReportSettings>"
                + "<ReportPageAttr freeze=\"A2\" headerFrom=\"0\" headerTo=\"1\"/></Report></WorkBook>").getBytes(StandardCharsets.UTF_8)));
        StringWriter out = new StringWriter();
        XMLPrintWriter writer = XMLPrintWriter.create(out);
        book.writeXML(writer);
        writer.flush();

        WorkBook read = new WorkBook();
        read.readStream(new ByteArrayInputStream(out.toString().getBytes(StandardCharsets.UTF_8)));
        WorkSheet sheet = read.getTemplateElementCaseReport(0);
        TemplateCellElement cell = sheet.getTemplateCellElement(0, 1);
        DSColumn column = (DSColumn) cell.getValue();
        // The sheet reports the data sets its cells use: here the single name "sales".
        assertEquals("[sales]", sheet.getCellTableDataSet().toString());
        assertEquals("#2", TableDataColumn.getColumnName(column.getColumn()));
        // Order 2 must be written back as DSColumn.ORDER_DESCENDING, checked on the raw XML text.
        assertTrue(out.toString().contains("order=\"" + DSColumn.ORDER_DESCENDING + "\""));
        // divideMode 1 reads back as FunctionGrouper.LIST_MODE.
        assertEquals(FunctionGrouper.LIST_MODE, ((FunctionGrouper) column.getGrouper()).getDivideMode());
        CellExpandAttr expand = cell.getCellExpandAttr();
        assertEquals(0, expand.getDirection());
        // ColumnRow.valueOf takes column then row, so valueOf(1, 0) is B1, the left parent given
        // in the XML.
        assertEquals(ColumnRow.valueOf(1, 0), expand.getLeftParentColumnRow());
        assertFalse(expand.isUpParentDefault());
        assertEquals(0, cell.getStyle().getHorizontalAlignment());
        assertEquals("Serif", cell.getStyle().getFRFont().getName());
        // The test expects the font foreground -65536 to read back as Color.RED, and the top
        // border color -16776961 as Color.BLUE.
        assertEquals(java.awt.Color.RED, cell.getStyle().getFRFont().getForeground());
        assertEquals(java.awt.Color.BLUE, cell.getStyle().getBorderTopColor());
        // "0,720000" lists row heights from row 0, so row 1, the cell's row, gets 720000 FU.
        assertEquals(720000, sheet.getRowHeight(1).toFU());
        assertEquals(1, sheet.getReportSettings().getPaperSetting().getOrientation());
        assertEquals(100, sheet.getReportSettings().getPaperSetting().getPaperSize().getWidth().toFU());
        // freeze="A2" reads back as column 0, row 1; headerTo 1 becomes the last repeated header
        // row.
        assertEquals(ColumnRow.valueOf(0, 1), sheet.getReportPageAttr().getFreezeColumnRow());
        assertEquals(1, sheet.getReportPageAttr().getRepeatHeaderRowTo());
    }

    /**
     * A floating picture, a cell's widget, the roles a cell, a column, a float and the sheet
     * are hidden from and the value a cell shows to a role are read back from the template and
     * written the same again.
     */
    @Test
    void floatsWidgetsAndHiddenRolesAreWrittenAndReadBack() throws Exception {
        WorkSheet sheet = new WorkSheet();
        // A 20×10 px picture at 80 px left and 40 px top, measured at 96 dpi.
        FloatElement logo = picture("logo", 80, 40);
        logo.getFloatPrivilegeControl().addInvisibleRole("guest");
        sheet.addFloatElement(logo);
        DefaultTemplateCellElement cell = new DefaultTemplateCellElement(0, 0);
        DateEditor editor = new DateEditor();
        editor.setWidgetName("day");
        OptionalAttribute attributes = new OptionalAttribute();
        // The widget is attached as the cell's WIDGET optional attribute, where it is looked up
        // again after reading.
        attributes.put(WriteCellElementAttribute.WIDGET, editor);
        cell.setOptionalAttributes(attributes);
        cell.getCellPrivilegeControl().addInvisibleRole("guest");
        // A user with role boss sees "***" in place of the cell's value.
        cell.getCellPrivilegeControl().putRoleValue("boss", "***");
        sheet.addCellElement(cell);
        // Column 1 is hidden from guest, and the whole sheet from boss.
        sheet.getColumnPrivilegeControl(1).addInvisibleRole("guest");
        sheet.getWorkSheetPrivilegeControl().addInvisibleRole("boss");
        WorkBook book = new WorkBook();
        book.addReport("S", sheet);

        WorkBook read = read(xml(book));
        // Writing the read-back book gives exactly the original XML, so one round trip neither
        // loses nor adds anything.
        assertEquals(xml(book), xml(read));
        WorkSheet back = read.getTemplateElementCaseReport(0);
        FloatElement picture = back.getFloatElement("logo");
        // toPixI(96) converts the distance back to pixels at the same 96 dpi, giving the 80 that
        // was set.
        assertEquals(80, picture.getLeftDistance().toPixI(96));
        // The image itself is read back, still 20 px wide.
        assertEquals(20, ((BufferedImage) picture.getValue()).getWidth());
        String[] guest = {"guest"};
        assertTrue(picture.getFloatPrivilegeControl().checkInvisible(guest));
        Object widget = ((AbstractCellElement) back.getCellElement(0, 0)).getOptionalAttributes().get(WriteCellElementAttribute.WIDGET);
        assertEquals("day", ((Widget) widget).getWidgetName());
        assertTrue(back.getTemplateCellElement(0, 0).getCellPrivilegeControl().checkInvisible(guest));
        assertEquals("***", back.getTemplateCellElement(0, 0).getCellPrivilegeControl().getNewValueFromRole(new String[]{"boss"}));
        assertTrue(back.getColumnPrivilegeControl(1).checkInvisible(guest));
        // Column 0 was given no role, so only column 1 is hidden from guest.
        assertFalse(back.getColumnPrivilegeControl(0).checkInvisible(guest));
        assertTrue(back.getWorkSheetPrivilegeControl().checkInvisible(new String[]{"boss"}));
    }

    /**
     * A picture floating in a template, 80 px from the left and 40 px from the top, is exported
     * to .xls from the sheet calculated from the template (here given its one cell by hand, as
     * the licensed calculation would) in the second column and row, 8 px into that 32 px row.
     */
    @Test
    void aTemplatesFloatingPictureIsExportedAtItsPlace() throws Exception {
        WorkSheet template = new WorkSheet();
        // Two rows of 32 px; the picture's top at 40 px falls in row 1, 40 − 32 = 8 px below that
        // row's top.
        template.setRowHeight(0, FU.valueOfPix(32, 96));
        template.setRowHeight(1, FU.valueOfPix(32, 96));
        template.addFloatElement(picture("logo", 80, 40));
        WorkBook book = new WorkBook();
        book.addReport("S", template);
        // An empty result sheet from PageActor; the template, read back from XML, is copied into
        // it without its cells, and the one cell is then added by hand.
        AbstractResECWorkSheet sheet = new PageActor().createResultECWorkSheet(null);
        read(xml(book)).getTemplateElementCaseReport(0).cloneWithoutCellCase(sheet);
        sheet.addCellElement(new DefaultPageCellElement(1, 1, "under the picture"));
        PageWorkBook result = new PageWorkBook();
        result.addReport("S", sheet);
        ExcelExporter exporter = new ExcelExporter();
        exporter.setVersion(true);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        exporter.export(out, result);

        HSSFWorkbook xls = new HSSFWorkbook(new ByteArrayInputStream(out.toByteArray()));
        // The first drawing child of the first .xls sheet is the exported picture; its anchor
        // gives the cell it starts in and the offset inside it.
        HSSFClientAnchor anchor = (HSSFClientAnchor) ((HSSFPicture) xls.getSheetAt(0).getDrawingPatriarch().getChildren().get(0)).getAnchor();
        assertEquals(1, anchor.getCol1());
        assertEquals(1, anchor.getRow1());
        // HSSF row offsets run from 0 to 255 across the row, so 8 of 32 px is 8 * 255 / 32 = 2040
        // / 32 = 63 after integer division.
        assertEquals(8 * 255 / 32, anchor.getDy1());
    }

    /**
     * A named float with a blank 20×10 px RGB image, placed left and top px from the sheet's
     * origin and sized 20×10 px, all at 96 dpi.
     */
    private static FloatElement picture(String name, int left, int top) {
        FloatElement picture = new FloatElement();
        picture.setName(name);
        picture.setValue(new BufferedImage(20, 10, BufferedImage.TYPE_INT_RGB));
        picture.setLeftDistance(FU.valueOfPix(left, 96));
        picture.setTopDistance(FU.valueOfPix(top, 96));
        picture.setWidth(FU.valueOfPix(20, 96));
        picture.setHeight(FU.valueOfPix(10, 96));
        return picture;
    }

    /**
     * Parses UTF-8 XML text into a new WorkBook.
     */
    private static WorkBook read(String xml) throws Exception {
        WorkBook book = new WorkBook();
        book.readStream(new ByteArrayInputStream(xml.getBytes(StandardCharsets.UTF_8)));
        return book;
    }

    /**
     * A sheet's built-in SQL submit, read from a template and written back with it, writes the
     * rows of the sheet calculated from it into the database.
     */
    @Test
    void aSheetsBuiltInSubmitReadFromItsTemplateWritesItsRows() throws Exception {
        WorkBook book = new WorkBook();
        // The sheet's submit is a BuiltInSQLSubmiter on data set "test" with an IntelliDMLConfig
        // for table PERSON. The key column ID is bound to column 0, row 0 (A1), and NAME to column
        // 1, row 0 (B1).
        book.readStream(new ByteArrayInputStream(("<WorkBook><Report name=\"S\" class=\"" + WorkSheet.class.getName() + "\">"
                + "<ReportWriteAttr><SubmitVisitor class=\"" + BuiltInSQLSubmiter.class.getName() + "\">"
                + "<Attributes dsName=\"test\"/><DMLConfig class=\"" + IntelliDMLConfig.class.getName() + "\"><Table name=\"PERSON\"/>"
                + "<ColumnConfig name=\"ID\" isKey=\"true\"><ColumnRow column=\"0\" row=\"0\"/></ColumnConfig>"
                + "<ColumnConfig name=\"NAME\"><ColumnRow column=\"1\" row=\"0\"/></ColumnConfig>"
                + "</DMLConfig></SubmitVisitor></ReportWriteAttr></Report></WorkBook>").getBytes(StandardCharsets.UTF_8)));
        WorkBook read = new WorkBook();
        // The submit used below is the one that survived a write and a read, not the one parsed
        // from the literal text.
        read.readStream(new ByteArrayInputStream(xml(book).getBytes(StandardCharsets.UTF_8)));

        WriteRWorkSheet sheet = new WriteRWorkSheet();
        // The result sheet takes the template's settings, including the submit, without its cells.
        read.getTemplateElementCaseReport(0).cloneWithoutCellCase(sheet);
        // A1 holds 7 and B1 holds "Ann", the cells the ID and NAME columns are bound to.
        sheet.addCellElement(new DefaultWriteCellElement(0, 0, 1, 1, 7));
        sheet.addCellElement(new DefaultWriteCellElement(1, 0, 1, 1, "Ann"));
        // Identity mappings: result row 0 and columns 0 and 1 correspond to the same template row
        // and columns that the DML config names.
        sheet.setRowMappingArray(new int[]{0});
        sheet.setColumnMappingArray(new int[]{0, 1});
        WriteWorkBook result = new WriteWorkBook();
        result.addReport("S", sheet);
        // A named in-memory H2 database that lives while conn is open; the table is created empty
        // before the submit.
        try (Connection conn = DriverManager.getConnection("jdbc:h2:mem:template_submit"); Statement st = conn.createStatement()) {
            st.execute("CREATE TABLE PERSON (ID INT PRIMARY KEY, NAME VARCHAR(80))");
            Map<String, Connection> connMap = new HashMap<String, Connection>();
            // The submit reaches the database through this map, keyed by the data set name "test"
            // from the template.
            connMap.put("test", conn);
            SubmitHelper.submit(result, read, new HashMap(), 0, true, connMap);
            try (ResultSet rs = st.executeQuery("SELECT ID, NAME FROM PERSON")) {
                assertTrue(rs.next());
                assertEquals(7, rs.getInt(1));
                assertEquals("Ann", rs.getString(2));
                // Exactly one row is written, holding the cell values.
                assertFalse(rs.next());
            }
        }
    }

    /**
     * The ecp_encode routine encrypts the templates of the reportlets folder with the key given;
     * with that key a template reads back as it was, once encrypted, after ecp_encode runs again
     * with the same password and after the password is changed (the old one checked as ecp_error
     * does). A file that no key opens is left as it is.
     */
    @Test
    void aTemplateEncryptedWithTheTemplateKeyReadsBackWithIt(@TempDir File root) throws Exception {
        // The same minimal template text; plain is the book every decrypted reading must match.
        String text = "<WorkBook><Report name=\"S\" class=\"" + WorkSheet.class.getName() + "\"><C c=\"0\" r=\"0\"><O>x</O></C></Report></WorkBook>";
        WorkBook plain = new WorkBook();
        plain.readStream(new ByteArrayInputStream(text.getBytes(StandardCharsets.UTF_8)));
        // The template is placed under WEB-INF/reportlets of the temporary root, where
        // getReportletFolder is expected to point once the web root is set.
        File template = new File(root, "WEB-INF/reportlets/a.cpt");
        template.getParentFile().mkdirs();
        Files.write(template.toPath(), text.getBytes(StandardCharsets.UTF_8));
        // The current web root is kept so the finally block can restore it.
        String oldRoot = FRContext.getCommonOperator().getWebRootPath();
        FRContext.getCommonOperator().setWebRootPath(root.getPath());
        try {
            XMLEncryptUtils.setKEY("secret1");
            XMLEncryptUtils.encodeAllFile(XMLEncryptUtils.getReportletFolder());
            // Once encrypted, the file's bytes no longer contain "WorkBook"; ISO_8859_1 maps each
            // byte to one char, so any byte sequence decodes.
            assertFalse(new String(Files.readAllBytes(template.toPath()), StandardCharsets.ISO_8859_1).contains("WorkBook"));

            // Reading the template with the key set gives a book that writes the same XML as the
            // plain one.
            assertEquals(xml(plain), xml((WorkBook) TemplateWorkBookIO.readTemplateWorkBook("a.cpt")));

            // Before the second run: a new plain template in a subfolder, and a three-byte file
            // that no key opens.
            File added = new File(template.getParentFile(), "sub/b.frm");
            added.getParentFile().mkdirs();
            Files.write(added.toPath(), text.getBytes(StandardCharsets.UTF_8));
            File other = new File(template.getParentFile(), "other.cpt");
            Files.write(other.toPath(), new byte[]{1, 2, 3});
            // Same password again: the already encrypted a.cpt must not be encrypted a second
            // time, while the new b.frm gets encrypted.
            XMLEncryptUtils.setKEY("secret1");
            XMLEncryptUtils.encodeAllFile(XMLEncryptUtils.getReportletFolder());
            // The key is still secret1 after the run.
            assertTrue(ComparatorUtils.equals("secret1", XMLEncryptUtils.getKEY()));
            // A new password: both templates are encrypted again, so that they read back with
            // secret2.
            XMLEncryptUtils.setKEY("secret2");
            XMLEncryptUtils.encodeAllFile(XMLEncryptUtils.getReportletFolder());
            for (String path : new String[]{"a.cpt", "sub/b.frm"}) {
                assertEquals(xml(plain), xml((WorkBook) TemplateWorkBookIO.readTemplateWorkBook(path)));
            }
            // The file no key opens is left byte for byte as it was.
            assertArrayEquals(new byte[]{1, 2, 3}, Files.readAllBytes(other.toPath()));
        } finally {
            // Clears the global key and restores the web root even if an assertion fails, so other
            // tests see neither.
            XMLEncryptUtils.setKEY(null);
            FRContext.getCommonOperator().setWebRootPath(oldRoot);
        }
    }

    /**
     * A template encrypted with an IV that happens to begin as XML does is decrypted, not taken as
     * plain XML, when ecp_encode runs again, and reads back as it was.
     */
    @Test
    void anEncryptedTemplateWhoseIVBeginsWithALessThanSignIsNotEncryptedTwice(@TempDir File root) throws Exception {
        String text = "<WorkBook><Report name=\"S\" class=\"" + WorkSheet.class.getName() + "\"><C c=\"0\" r=\"0\"><O>x</O></C></Report></WorkBook>";
        WorkBook plain = new WorkBook();
        plain.readStream(new ByteArrayInputStream(text.getBytes(StandardCharsets.UTF_8)));
        // An IV of zeros except a first byte '<', so the encrypted file starts with the same
        // character as XML text.
        byte[] iv = new byte[16];
        iv[0] = '<';
        Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
        // The key is the SHA-256 digest of the password, used for AES in CBC mode with PKCS5
        // padding; the file holds the IV followed by the ciphertext, the layout this test expects
        // XMLEncryptUtils to read with secret1.
        cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(MessageDigest.getInstance("SHA-256")
                .digest("secret1".getBytes(StandardCharsets.UTF_8)), "AES"), new IvParameterSpec(iv));
        ByteArrayOutputStream encrypted = new ByteArrayOutputStream();
        encrypted.write(iv);
        encrypted.write(cipher.doFinal(text.getBytes(StandardCharsets.UTF_8)));
        File template = new File(root, "WEB-INF/reportlets/a.cpt");
        template.getParentFile().mkdirs();
        Files.write(template.toPath(), encrypted.toByteArray());
        String oldRoot = FRContext.getCommonOperator().getWebRootPath();
        FRContext.getCommonOperator().setWebRootPath(root.getPath());
        try {
            XMLEncryptUtils.setKEY("secret1");
            // The run must recognise the file as encrypted despite its leading '<' and leave it
            // readable with secret1, as the next assertion checks.
            XMLEncryptUtils.encodeAllFile(XMLEncryptUtils.getReportletFolder());
            assertEquals(xml(plain), xml((WorkBook) TemplateWorkBookIO.readTemplateWorkBook("a.cpt")));
        } finally {
            XMLEncryptUtils.setKEY(null);
            FRContext.getCommonOperator().setWebRootPath(oldRoot);
        }
    }

    /**
     * Writes a book to XML text; the flush ensures the returned string is complete.
     */
    private static String xml(WorkBook book) {
        StringWriter out = new StringWriter();
        XMLPrintWriter writer = XMLPrintWriter.create(out);
        book.writeXML(writer);
        writer.flush();
        return out.toString();
    }
}

