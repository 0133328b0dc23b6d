package com.fr.write;

import com.fr.data.DBFeedback;
import com.fr.script.Calculator;
import com.fr.writex.assist.DmlAssist;
import com.fr.writex.cal.RowDataCalculator;

import java.sql.Connection;

/**
 * Runs a {@link DBManipulation} on a connection. When the calculator holds a report being
 * submitted, every row made of the cells the columns refer to is written; otherwise the values are
 * worked out once and written as one row. The connection is neither committed nor closed here.
 */
public class DBCommitWrapper {

    private DBCommitWrapper() {
    }

    public static void commit2db(Calculator c, final DBManipulation dbManipulation, final Connection conn) throws Exception {
        if (dbManipulation == null || dbManipulation.getDmlConfig() == null) {
            return;
        }
        RowDataCalculator rowCalculator = new RowDataCalculator() {
            public void run(Calculator calculator) throws Exception {
                dbManipulation.dealWithRow(calculator, conn);
            }
        };
        DMLReport report = (DMLReport) c.getAttribute(DMLReport.KEY);
        if (report != null) {
            c.setAttribute(DmlAssist.RELATED_CR_ARRAY, dbManipulation.getRelatedColumnRows());
            report.getGroupRowDataCollector(c, rowCalculator).collectData();
        } else {
            rowCalculator.run(c);
        }
    }

    /**
     * Like {@link #commit2db}, and gives back the values written, recorded in a {@link DBFeedback}
     * the calculator holds under its key until the caller removes it.
     */
    public static DBFeedback commit2dbAndFeedback(Calculator c, DBManipulation dbManipulation, Connection conn) throws Exception {
        DBFeedback feedback = new DBFeedback();
        c.setAttribute(DBFeedback.KEY, feedback);
        commit2db(c, dbManipulation, conn);
        return feedback;
    }
}
