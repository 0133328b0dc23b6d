/*
 * Reads a form from UTF-8 XML and checks that its report block takes the name of the widget
 * holding it and keeps its cell values.
 */
package com.fr.form.main;

import com.fr.form.ui.ElementCaseEditor;
import com.fr.report.worksheet.FormElementCase;
import org.junit.jupiter.api.Test;

import java.io.ByteArrayInputStream;
import java.nio.charset.StandardCharsets;

import static org.junit.jupiter.api.Assertions.assertEquals;

/**
 * A form's report blocks, which its session (licence-checked) calculates and keeps by widget name.
 */
class FormTest {

    /**
     * The cell is written with c="1" r="2" and read back by getCellValue(1, 2): column first, then
     * row.
     */
    @Test
    void aReportBlockReadFromTheFormIsNamedAsItsWidget() throws Exception {
        Form form = new Form();
        form.readStream(new ByteArrayInputStream(("<Form><Layout class=\"com.fr.form.ui.container.WFitLayout\">"
                + "<WidgetName name=\"body\"/><Widget class=\"" + ElementCaseEditor.class.getName() + "\">"
                + "<WidgetName name=\"report0\"/><FormElementCase><C c=\"1\" r=\"2\"><O>sales</O></C></FormElementCase>"
                + "</Widget></Layout></Form>").getBytes(StandardCharsets.UTF_8)));

        FormElementCase block = ((ElementCaseEditor) form.getWidgetByName("report0")).getElementCase();
        assertEquals("report0", block.getName());
        assertEquals("sales", block.getCellValue(1, 2));
    }
}
