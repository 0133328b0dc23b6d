package com.fr.stable.xml;

import com.fr.stable.ColumnRow;

/**
 * XML helpers of stable values.
 */
public class StableXMLUtils {

    private StableXMLUtils() {
    }

    /**
     * Writes a cell place as <code>&lt;ColumnRow column="1" row="11"/&gt;</code> (both from 0).
     */
    public static void writeColumnRow(XMLPrintWriter writer, ColumnRow columnRow) {
        writer.startTAG("ColumnRow").attr("column", columnRow.getColumn()).attr("row", columnRow.getRow()).end();
    }
}
