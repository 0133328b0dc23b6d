package com.fr.report.report;

/**
 * A calculated sheet that holds the cells of the pages of a sheet paged while it is read; the
 * paged reports fill it page by page and clip their pages from it.
 */
public interface PageECReport extends ResultECReport {
}
