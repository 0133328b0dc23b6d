package com.fr.main.impl;

import com.fr.data.impl.DBTableData;
import com.fr.report.worksheet.WorkSheet;
import com.fr.stable.xml.XMLPrintWriter;
import org.junit.jupiter.api.Test;

import java.io.ByteArrayInputStream;
import java.io.StringWriter;
import java.nio.charset.StandardCharsets;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotSame;
import static org.junit.jupiter.api.Assertions.assertSame;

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
}
