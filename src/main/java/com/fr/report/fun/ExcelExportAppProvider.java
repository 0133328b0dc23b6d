package com.fr.report.fun;

/**
 * A plugin's own way of exporting to Excel, chosen by its export type name.
 */
public interface ExcelExportAppProvider {

    /**
     * @return the export type the plugin handles, such as "ldpage"
     */
    String exportType();
}
