package com.fr.main.workbook;

/**
 * The calculated workbook of a form-style preview (the page with the parameter form shown).
 */
public class FormWorkBook extends AbstractResWorkBook {
}
