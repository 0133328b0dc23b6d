package com.fr.report.report;

import com.fr.report.elementcase.ResultElementCase;

/**
 * A calculated sheet that is a grid of cells.
 */
public interface ResultECReport extends ResultReport, ECReport, ResultElementCase {
}
