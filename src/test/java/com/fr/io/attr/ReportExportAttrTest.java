/*
 * Checks that ReportExportAttr writes each of its export children (Excel, PDF, HTML, Word and
 * image) to XML and reads them back. It also checks that writing the read copy again gives the
 * same text, that clone gives the copy children of its own, and that FormECWebAttr keeps its
 * toolbar flag through XML. toXML and fromXML wrap writeXML and an XMLableReader, and fromXML
 * returns the object it filled so calls can be chained.
 */
package com.fr.io.attr;

import com.fr.io.attr.form.FormECWebAttr;
import com.fr.stable.xml.XMLPrintWriter;
import com.fr.stable.xml.XMLReadable;
import com.fr.stable.xml.XMLableReader;
import org.junit.jupiter.api.Test;

import java.io.StringWriter;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotSame;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

class ReportExportAttrTest {

    private static String toXML(XMLReadable readable) {
        StringWriter out = new StringWriter();
        XMLPrintWriter writer = XMLPrintWriter.create(out);
        readable.writeXML(writer);
        writer.flush();
        return out.toString();
    }

    private static <T extends XMLReadable> T fromXML(String xml, T readable) throws Exception {
        XMLableReader.createXMLableReader(xml).readXMLObject(readable);
        return readable;
    }

    private static ReportExportAttr sample() throws Exception {
        ReportExportAttr attr = new ReportExportAttr();
        // The Excel child is filled from XML rather than setters. hidedRow turns on exporting
        // hidden rows, and the open and protect passwords come from the excelpwd and protectpwd
        // attributes.
        attr.setExcelExportAttr(fromXML("<ExcelExportAttr hidedRow=\"true\" excelpwd=\"open-me\" protectpwd=\"lock\"/>",
                new ExcelExportAttr()));
        PDFExportAttr pdf = new PDFExportAttr();
        pdf.setPassword("pdf-pwd");
        attr.setPDFExportAttr(pdf);
        HTMLExportAttr html = new HTMLExportAttr();
        html.setTDHeavy(true);
        attr.setHtmlExportAttr(html);
        WordExportAttr word = new WordExportAttr();
        word.setExportAsTable(true);
        attr.setWordExportAttr(word);
        ImageExportAttr image = new ImageExportAttr();
        image.setResolution(300);
        image.setPaging(true);
        attr.setImageExportAttr(image);
        return attr;
    }

    @Test
    void writesAndReadsBackEveryChild() throws Exception {
        String xml = toXML(sample());
        ReportExportAttr back = fromXML(xml, new ReportExportAttr());

        assertTrue(back.getExcelExportAttr().isExportHidedRow());
        // hidedColumn was absent from the source XML, so it reads back as false.
        assertFalse(back.getExcelExportAttr().isExportHidedColumn());
        assertEquals("open-me", back.getExcelExportAttr().getPassword());
        assertEquals("lock", back.getExcelExportAttr().getProtectedWord());
        assertEquals("pdf-pwd", back.getPDFExportAttr().getPassword());
        assertTrue(back.getHtmlExportAttr().isTDHeavy());
        assertTrue(back.getWordExportAttr().isExportAsTable());
        assertEquals(300, back.getImageExportAttr().getResolution());
        assertTrue(back.getImageExportAttr().isPaging());
        // Writing the read copy must give exactly the same text, so no attribute may be lost,
        // added or reordered between write and read.
        assertEquals(xml, toXML(back));
    }

    @Test
    void imageAttrIsAbsentUntilSet() throws Exception {
        ReportExportAttr back = fromXML(toXML(new ReportExportAttr()), new ReportExportAttr());
        // With no image child set, none is written and none is made on reading. The Word child
        // still exists, with its default of not exporting as a table.
        assertNull(back.getImageExportAttr());
        assertFalse(back.getWordExportAttr().isExportAsTable());
    }

    @Test
    void cloneGetsChildrenOfItsOwn() throws Exception {
        ReportExportAttr attr = sample();
        ReportExportAttr copy = (ReportExportAttr) attr.clone();

        // The copy's children are separate objects, so the changes below must leave the original's
        // flags set.
        assertNotSame(attr.getExcelExportAttr(), copy.getExcelExportAttr());
        copy.getWordExportAttr().setExportAsTable(false);
        copy.getExcelExportAttr().setExportHidedRow(false);
        assertTrue(attr.getWordExportAttr().isExportAsTable());
        assertTrue(attr.getExcelExportAttr().isExportHidedRow());
    }

    @Test
    void formWebAttrRoundTrip() throws Exception {
        FormECWebAttr noToolbar = new FormECWebAttr();
        noToolbar.setNeedToolbar(false);
        assertFalse(fromXML(toXML(noToolbar), new FormECWebAttr()).isNeedToolbar());
        // A default FormECWebAttr needs the toolbar, and that default also survives the round
        // trip.
        assertTrue(fromXML(toXML(new FormECWebAttr()), new FormECWebAttr()).isNeedToolbar());
    }
}
