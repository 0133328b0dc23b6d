package com.fr.stable.xml;

import com.fr.stable.ColumnRow;

/**
 * XML helpers of stable values.
 */
public class StableXMLUtils {

    private StableXMLUtils() {
    }

    /**
     * Writes a ColumnRow tag with the cell's column and row (counted from 0).
     */
    public static void writeColumnRow(XMLPrintWriter writer, ColumnRow columnRow) {
        writer.startTAG("ColumnRow").attr("column", columnRow.getColumn()).attr("row", columnRow.getRow()).end();
    }
}
