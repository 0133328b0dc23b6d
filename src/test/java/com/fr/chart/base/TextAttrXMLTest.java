/*
 * Writes a text attribute with a bold red font, a rotation and an alignment to XML, reads that
 * into a new attribute and expects all three back.
 */
package com.fr.chart.base;

import com.fr.general.FRFont;
import com.fr.stable.xml.XMLPrintWriter;
import com.fr.stable.xml.XMLableReader;
import org.junit.jupiter.api.Test;

import java.awt.Color;
import java.awt.Font;
import java.io.StringWriter;

import static org.junit.jupiter.api.Assertions.assertEquals;

class TextAttrXMLTest {

    @Test
    void fontWrittenInsideAttrIsReadBack() throws Exception {
        TextAttr attr = new TextAttr(FRFont.getInstance("Arial", Font.BOLD, 10f, Color.RED));
        attr.setRotation(-90);
        attr.setAlignText(1);
        StringWriter out = new StringWriter();
        XMLPrintWriter writer = XMLPrintWriter.create(out);
        attr.writeXML(writer);
        // Flushes so the StringWriter holds the whole XML before it is read.
        writer.flush();

        TextAttr read = new TextAttr();
        XMLableReader.createXMLableReader(out.toString()).readXMLObject(read);

        assertEquals(-90, read.getRotation());
        assertEquals(1, read.getAlignText());
        assertEquals(attr.getFRFont(), read.getFRFont());
    }
}
