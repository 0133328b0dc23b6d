package com.fr.stable.fun;

/**
 * A plug-in that gives the value of a cell in Excel exports.
 */
public interface ExcelExportCellValueProvider {
}
