/*
 * Checks that a cell's HighlightGroup survives writing a WorkBook to XML and reading it back. The
 * highlight is named by class in the XML, so the test's MarkHighlight is created on reading.
 * Executing the read-back group on two new cells shows that the condition is also kept, because
 * only the cell holding "x" gets the action.
 */
package com.fr.report.cell.cellattr.highlight;

import com.fr.main.impl.WorkBook;
import com.fr.report.cell.CellElement;
import com.fr.report.cell.DefaultTemplateCellElement;
import com.fr.report.worksheet.WorkSheet;
import com.fr.script.Calculator;
import com.fr.stable.xml.XMLPrintWriter;
import org.junit.jupiter.api.Test;

import java.io.ByteArrayInputStream;
import java.io.StringWriter;
import java.nio.charset.StandardCharsets;

import static org.junit.jupiter.api.Assertions.assertEquals;

class HighlightGroupXMLTest {

    /**
     * A highlight of the test that marks the cell it holds for.
     */
    static class MarkHighlight extends AbstractHighlight {
        @Override
        protected void action(CellElement cell, Calculator calculator) {
            cell.setValue("marked");
        }
    }

    private static WorkBook read(String xml) throws Exception {
        WorkBook book = new WorkBook();
        book.readStream(new ByteArrayInputStream(xml.getBytes(StandardCharsets.UTF_8)));
        return book;
    }

    @Test
    void aCellKeepsItsConditionalFormatWrittenAndReadBack() throws Exception {
        // Cell column 1, row 2 holds "x" and one highlight whose condition compares the cell value
        // against "x".
        WorkBook book = read("<WorkBook><Report name=\"S\" class=\"" + WorkSheet.class.getName() + "\">"
                + "<C c=\"1\" r=\"2\"><O>x</O><HighlightGroup><Highlight class=\"" + MarkHighlight.class.getName() + "\">"
                + "<Condition class=\"com.fr.data.condition.CommonCondition\"><Compare op=\"0\"><O>x</O></Compare>"
                + "</Condition></Highlight></HighlightGroup></C></Report></WorkBook>");
        StringWriter out = new StringWriter();
        XMLPrintWriter writer = XMLPrintWriter.create(out);
        book.writeXML(writer);
        // The writer buffers its output, so it is flushed before the StringWriter's content is
        // read.
        writer.flush();

        // The group is taken from the book read back from the written XML, so what is checked is
        // the written form and not the first parse.
        HighlightGroup group = read(out.toString()).getTemplateElementCaseReport(0).getTemplateCellElement(1, 2).getHighlightGroup();
        assertEquals(1, group.size());
        // Fresh cells apart from the sheet: one holds the compared value, the other a value the
        // condition rejects.
        DefaultTemplateCellElement hit = new DefaultTemplateCellElement(0, 0, 1, 1, "x");
        DefaultTemplateCellElement miss = new DefaultTemplateCellElement(0, 1, 1, 1, "y");
        group.execute(hit, Calculator.createCalculator());
        group.execute(miss, Calculator.createCalculator());
        assertEquals("marked", hit.getValue());
        assertEquals("y", miss.getValue());
    }
}
