package com.fr.main.workbook;

import com.fr.report.report.WriteECReport;

/**
 * A workbook calculated for filling in; each of its sheets can be submitted.
 */
public class WriteWorkBook extends AbstractResWorkBook {

    /**
     * @param index the sheet index
     * @return the sheet to submit, or null when that sheet can not be filled in
     */
    public WriteECReport getWriteReport(int index) {
        Object report = getResultReport(index);
        return report instanceof WriteECReport ? (WriteECReport) report : null;
    }
}
