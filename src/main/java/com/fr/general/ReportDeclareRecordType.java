package com.fr.general;

/**
 * The kinds of report use that are logged.
 */
public enum ReportDeclareRecordType implements DeclareRecordType {
    PRINT_TYPE_APPLET,
    PRINT_TYPE_FLASH,
    PRINT_TYPE_NATIVE,
    PRINT_TYPE_NO_CLIENT,
    PRINT_TYPE_PDF,
    EXPORT_TYPE_PDF,
    EXPORT_TYPE_EXCEL,
    EXPORT_TYPE_WORD;

    /**
     * @return the way and kind of use, like "print_pdf" or "export_excel"
     */
    @Override
    public String getTypeString() {
        return name().replace("_TYPE_", "_").toLowerCase();
    }
}
