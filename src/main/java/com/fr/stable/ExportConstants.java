package com.fr.stable;

/**
 * Limits of exports.
 */
public class ExportConstants {

    /**
     * The most columns of an Excel 97-2003 sheet.
     */
    public static final int MAX_COLS = 256;

    /**
     * The most rows of an Excel 97-2003 sheet.
     */
    public static final int MAX_ROWS = 65536;

    private ExportConstants() {
    }
}
