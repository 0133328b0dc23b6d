package com.fr.main.impl;

import com.fr.data.impl.DBTableData;
import com.fr.general.data.TableDataColumn;
import com.fr.report.cell.TemplateCellElement;
import com.fr.report.cell.cellattr.CellExpandAttr;
import com.fr.report.cell.cellattr.core.group.DSColumn;
import com.fr.report.cell.cellattr.core.group.FunctionGrouper;
import com.fr.stable.ColumnRow;
import com.fr.report.worksheet.WorkSheet;
import com.fr.stable.xml.XMLPrintWriter;
import org.junit.jupiter.api.Test;

import java.io.ByteArrayInputStream;
import java.io.StringWriter;
import java.nio.charset.StandardCharsets;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotSame;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

class WorkBookTest {

    @Test
    void aSheetReadIntoABookFindsItsDataSetsInThatBook() throws Exception {
        WorkBook book = new WorkBook();
        book.readStream(new ByteArrayInputStream(("<WorkBook><Report name=\"Sales\" class=\""
                + WorkSheet.class.getName() + "\"><C c=\"0\" r=\"0\"><O>x</O></C></Report></WorkBook>")
                .getBytes(StandardCharsets.UTF_8)));
        DBTableData sales = new DBTableData(null, "SELECT 1");
        book.putTableData("sales", sales);

        WorkSheet sheet = book.getTemplateElementCaseReport(0);
        assertSame(book, sheet.getTableDataSource());
        assertSame(sales, sheet.getTableDataSource().getTableData("sales"));

        WorkBook copy = (WorkBook) book.clone();
        assertNotSame(sheet, copy.getTemplateElementCaseReport(0));
        assertSame(copy, copy.getTemplateElementCaseReport(0).getTableDataSource());
        assertSame(book, sheet.getTableDataSource());
    }

    @Test
    void aSheetKeepsItsSplitIntoColumnsOfPagesWrittenAndReadBack() throws Exception {
        WorkBook book = new WorkBook();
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
    void theExportSettingsAreWrittenAndReadBack() throws Exception {
        WorkBook book = new WorkBook();
        book.readStream(new ByteArrayInputStream("<WorkBook><ReportExportAttr><WordExportAttr WordTable=\"true\"/></ReportExportAttr></WorkBook>"
                .getBytes(StandardCharsets.UTF_8)));
        StringWriter out = new StringWriter();
        XMLPrintWriter writer = XMLPrintWriter.create(out);
        book.writeXML(writer);
        writer.flush();

        WorkBook read = new WorkBook();
        read.readStream(new ByteArrayInputStream(out.toString().getBytes(StandardCharsets.UTF_8)));
        assertTrue(read.getReportExportAttr().getWordExportAttr().isExportAsTable());
    }

    @Test
    void aDataColumnCellKeepsItsExpansionStyleAndSizesWrittenAndReadBack() throws Exception {
        WorkBook book = new WorkBook();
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
        assertEquals("[sales]", sheet.getCellTableDataSet().toString());
        assertEquals("#2", TableDataColumn.getColumnName(column.getColumn()));
        assertTrue(out.toString().contains("order=\"" + DSColumn.ORDER_DESCENDING + "\""));
        assertEquals(FunctionGrouper.LIST_MODE, ((FunctionGrouper) column.getGrouper()).getDivideMode());
        CellExpandAttr expand = cell.getCellExpandAttr();
        assertEquals(0, expand.getDirection());
        assertEquals(ColumnRow.valueOf(1, 0), expand.getLeftParentColumnRow());
        assertFalse(expand.isUpParentDefault());
        assertEquals(0, cell.getStyle().getHorizontalAlignment());
        assertEquals("Serif", cell.getStyle().getFRFont().getName());
        assertEquals(java.awt.Color.RED, cell.getStyle().getFRFont().getForeground());
        assertEquals(java.awt.Color.BLUE, cell.getStyle().getBorderTopColor());
        assertEquals(720000, sheet.getRowHeight(1).toFU());
        assertEquals(1, sheet.getReportSettings().getPaperSetting().getOrientation());
        assertEquals(100, sheet.getReportSettings().getPaperSetting().getPaperSize().getWidth().toFU());
        assertEquals(ColumnRow.valueOf(0, 1), sheet.getReportPageAttr().getFreezeColumnRow());
        assertEquals(1, sheet.getReportPageAttr().getRepeatHeaderRowTo());
    }
}
