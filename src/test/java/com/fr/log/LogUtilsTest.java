/*
 * Writes one PDF print record for "log/printed.cpt" and one parameter record for
 * "log/favourite.cpt" through LogUtils, then loads each log template bundled beside
 * EmbeddedTplReportlet. For each template it checks the "log" data set's column names, the header
 * row, the data-column row, and whether the recorded path appears. The records must be written
 * first, because each data model is built only when its template is checked.
 */
package com.fr.log;

import com.fr.general.IOUtils;
import com.fr.general.ReportDeclareRecordType;
import com.fr.general.data.DataModel;
import com.fr.general.data.TableDataColumn;
import com.fr.main.impl.WorkBook;
import com.fr.report.cell.cellattr.core.group.DSColumn;
import com.fr.report.worksheet.WorkSheet;
import com.fr.script.Calculator;
import com.fr.web.reportlet.EmbeddedTplReportlet;
import org.junit.jupiter.api.Test;

import java.io.InputStream;
import java.util.Collections;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

/**
 * The log report templates the fg_* commands open list the records the program keeps through
 * LogUtils and the metrics registry.
 */
class LogUtilsTest {

    @Test
    void eachLogTemplateListsTheRecordsOfItsKind() throws Exception {
        // Expected to appear in the execution and print logs (logexe, logprt, logprt_param), but
        // not in the export or error logs.
        LogUtils.recordPrintInformation("log/printed.cpt", Collections.<String, Object>singletonMap("area", "north"),
                ReportDeclareRecordType.PRINT_TYPE_PDF, null);
        LogUtils.recordParamsExeRecord("log/favourite.cpt", "area=north", "admin");

        // The four fields shared by the execution, print, export and error templates.
        String[] run = {"tname", "type", "param", "consume"};
        assertListed("logexe", "log/printed.cpt", true, run);
        assertListed("logprt", "log/printed.cpt", true, run);
        assertListed("logprt_param", "log/printed.cpt", true, run);
        assertListed("logexp", "log/printed.cpt", false, run);
        assertListed("logexp_param", "log/printed.cpt", false, run);
        assertListed("logerr", "log/printed.cpt", false, run);
        assertListed("logerr_info", "log/printed.cpt", false, run);
        // The parameter-record template has its own three fields.
        assertListed("logexe_param", "log/favourite.cpt", true, "tname", "name", "params");
    }

    /**
     * Reads the template as the embedded reportlet does; its sheet has a column a field of its
     * data set, and the data set lists a record of the template path or not.
     */
    private static void assertListed(String name, String templatePath, boolean expected, String... fields) throws Exception {
        WorkBook book = new WorkBook();
        // Templates are looked up under /com/fr/web/log/ relative to EmbeddedTplReportlet;
        // try-with-resources closes the stream even if reading fails.
        try (InputStream in = IOUtils.getResourceAsStream("/com/fr/web/log/" + name + ".cpt", EmbeddedTplReportlet.class)) {
            book.readStream(in);
        }
        WorkSheet sheet = book.getTemplateElementCaseReport(0);
        DataModel model = book.getTableData("log").createDataModel(Calculator.createCalculator());
        // The template name is the failure message, so a failing assertion says which template
        // broke.
        assertEquals(fields.length, model.getColumnCount(), name);
        for (int i = 0; i < fields.length; i++) {
            assertEquals(fields[i], model.getColumnName(i), name);
            // Row 0 holds the field names as headers; row 1 holds DSColumns bound to the "log"
            // data set, one per field in the same order.
            assertEquals(fields[i], sheet.getTemplateCellElement(i, 0).getValue(), name);
            DSColumn column = (DSColumn) sheet.getTemplateCellElement(i, 1).getValue();
            assertEquals("log", column.getDSName(), name);
            assertEquals(fields[i], TableDataColumn.getColumnName(column.getColumn()), name);
        }
        boolean listed = false;
        for (int row = 0; row < model.getRowCount(); row++) {
            // Only column 0, the template name, is compared. |= keeps listed true once any row
            // matches, and an empty model leaves it false.
            listed |= templatePath.equals(model.getValueAt(row, 0));
        }
        assertEquals(expected, listed, name);
    }
}
