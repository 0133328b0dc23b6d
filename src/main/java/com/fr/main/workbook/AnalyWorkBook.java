package com.fr.main.workbook;

/**
 * The calculated workbook of the analysis preview of a template (sort, filter and drill in the page).
 */
public class AnalyWorkBook extends AbstractResWorkBook {
}
