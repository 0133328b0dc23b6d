package com.fr.report.report;

import com.fr.write.DMLReport;

/**
 * The result of a sheet calculated for filling in: its cells can be edited on the page and its
 * data written back.
 */
public interface WriteECReport extends ResultECReport, DMLReport {

    /**
     * @param name the name of an attribute of the sheet, such as "ReportWriteAttr"
     * @return the attribute, or null
     */
    Object getAttributeTarget(String name);
}
