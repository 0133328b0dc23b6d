/*
 * Submits a write workbook sheet by sheet and then finishes the database connections. The
 * three-argument submit walks every sheet, reports progress, and passes one shared connection map
 * to each sheet's submit. For each sheet, the ReportWriteAttr runs its submit visitors, and after
 * that every cell has its original value reset and its new-insert flag cleared. If any sheet
 * fails, every connection in the map is rolled back; commitConnections then runs in both cases.
 */
package com.fr.report.write;

import com.fr.data.core.db.DBUtils;
import com.fr.intelli.record.Focus;
import com.fr.intelli.record.Original;
import com.fr.main.TemplateWorkBook;
import com.fr.main.workbook.WriteWorkBook;
import com.fr.record.analyzer.EnableMetrics;
import com.fr.report.cell.WriteCellElement;
import com.fr.report.core.ExceptionLocate;
import com.fr.report.core.SheetIndex;
import com.fr.report.report.WriteECReport;
import com.fr.web.core.utils.ESProgressPercent;
import com.fr.write.WriteSubmitException;

import java.sql.Connection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

@EnableMetrics
public class SubmitHelper {

    /**
     * A fresh map per call means this sheet does not share its connections with other calls.
     */
    public static void submit(WriteWorkBook book, TemplateWorkBook tpl, Map parameterMap, int type, boolean fromSCM) throws WriteSubmitException {
        submit(book, tpl, parameterMap, type, fromSCM, new HashMap());
    }

    @Focus(
        id = "com.fr.write.submit",
        text = "FR-Engine-Write_Submit",
        source = Original.EMBED
    )
    @ExceptionLocate
    public static void submit(WriteWorkBook book, TemplateWorkBook tpl, Map parameterMap, @SheetIndex int tIndex, boolean fromSCM, Map connMap) throws WriteSubmitException {
        WriteECReport report = book.getWriteReport(tIndex);
        ReportWriteAttr attr = (ReportWriteAttr) report.getAttributeTarget("ReportWriteAttr");
        // A sheet without a write attribute is skipped completely, and its cells are not reset.
        if (attr == null) {
            return;
        } else {
            // With no visitors, nothing is submitted, but the cells are still reset below.
            if (attr.getSubmitVisitorCount() > 0) {
                attr.submit(report, tpl, parameterMap, fromSCM, connMap);
            }

            // Reached only when submit did not throw, so a failed sheet keeps its cells' original
            // values and insert flags.
            Iterator it = report.cellIterator();

            while (it.hasNext()) {
                WriteCellElement wce = (WriteCellElement) it.next();
                wce.resetOriValue();
                wce.setNewInsert(false);
            }
        }
    }

    public static void submit(WriteWorkBook book, TemplateWorkBook tpl, Map parameterMap) throws Exception {
        if (book != null && tpl != null) {
            Map connMap = new HashMap();
            ESProgressPercent progress = (ESProgressPercent) parameterMap.get(ESProgressPercent.ES_PROCESS_TAG);
            // The total comes from the template's sheet count, while the loop below counts the
            // book's sheets.
            ESProgressPercent.set(progress, (short) 1, true, tpl.getReportCount());
            int exIndex = 0;
            boolean succeeded = false;

            try {
                int i = 0;

                for (int n = book.getReportCount(); i < n; ++i) {
                    // Saved before each call so that a failure can be tied to its sheet; a failure
                    // on the third sheet records 2.
                    exIndex = i;
                    ESProgressPercent.set(progress, (short) 1, false, i);
                    submit(book, tpl, parameterMap, i, true, connMap);
                }
                succeeded = true;
            } catch (WriteSubmitException e) {
                // Other exception types pass through without an index, but succeeded stays false,
                // so the rollback below still happens.
                e.setBuiltinFailAndIndex(e.isBuiltinFail(), exIndex);
                throw e;
            } finally {
                if (!succeeded) {
                    Iterator it = connMap.entrySet().iterator();

                    while (it.hasNext()) {
                        Map.Entry entry = (Map.Entry) it.next();
                        DBUtils.rollback((Connection) entry.getValue());
                    }
                }
                // This runs on both paths, so commitConnections also closes the connections after
                // a rollback. A commit failure is rethrown only when every sheet was submitted, so
                // it never replaces an exception already propagating.
                try {
                    DBUtils.commitConnections(connMap);
                } catch (Exception commitException) {
                    if (succeeded) {
                        throw new WriteSubmitException(commitException.getMessage(), commitException);
                    }
                }

            }

        }
    }
}
