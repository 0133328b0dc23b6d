/*
 * Reads a column field with a top-N filter from XML, writes it, reads that output again and checks
 * the filter is written once and a second write gives the same text.
 */
package com.fr.chartx.data.field;

import com.fr.stable.xml.XMLPrintWriter;
import com.fr.stable.xml.XMLableReader;
import org.junit.jupiter.api.Test;

import java.io.StringWriter;

import static org.junit.jupiter.api.Assertions.assertEquals;

/**
 * A chart's data field written to XML and read back.
 */
public class ColumnFieldTest {

    private static String toXML(ColumnField field) {
        StringWriter out = new StringWriter();
        XMLPrintWriter writer = XMLPrintWriter.create(out);
        field.writeXML(writer);
        writer.flush();
        return out.toString();
    }

    @Test
    public void topNFilterSurvivesARoundTrip() throws Exception {
        // The filter keeps the top 3 and merges the rest into one.
        String xml = "<ColumnField fieldName=\"series\" uuid=\"u1\"><DataFilterProperties top=\"3\" mergeOther=\"true\"/></ColumnField>";
        ColumnField read = (ColumnField) XMLableReader.createXMLableReader(xml).readXMLObject(new ColumnField());
        String written = toXML(read);
        ColumnField again = (ColumnField) XMLableReader.createXMLableReader(written).readXMLObject(new ColumnField());

        // Splitting on the attribute text and subtracting one from the piece count counts its
        // occurrences, which must be exactly one.
        assertEquals(1, written.split("top=\"3\"", -1).length - 1);
        // Writing the second read must match the first write.
        assertEquals(written, toXML(again));
    }
}
