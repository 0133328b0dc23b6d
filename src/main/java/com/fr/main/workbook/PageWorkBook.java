package com.fr.main.workbook;

/**
 * The calculated workbook of the page (view) preview of a template.
 */
public class PageWorkBook extends AbstractResWorkBook {
}
