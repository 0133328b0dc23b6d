/*
 * Checks parsing and printing of cell names: columns count from 0 (A is 0, AA is 26, AZ is 51),
 * rows count from 0 (B12 is row 11), lower-case letters and $ signs are accepted, and text naming
 * no cell gives the shared ColumnRow.ERROR.
 */
package com.fr.stable;

import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertSame;

class ColumnRowTest {

    @Test
    void cellNamesParseAndPrint() {
        ColumnRow b12 = ColumnRow.valueOf("B12");
        assertEquals(1, b12.getColumn());
        assertEquals(11, b12.getRow());
        assertEquals("B12", b12.toString());
        assertEquals(ColumnRow.valueOf(26, 0), ColumnRow.valueOf("aa1"));
        assertEquals("AZ3", ColumnRow.valueOf(51, 2).toString());
        assertEquals(ColumnRow.valueOf(2, 4), ColumnRow.valueOf("$C$5"));
    }

    @Test
    void textThatNamesNoCellGivesError() {
        assertSame(ColumnRow.ERROR, ColumnRow.valueOf("B0"));
        assertSame(ColumnRow.ERROR, ColumnRow.valueOf("12"));
        assertSame(ColumnRow.ERROR, ColumnRow.valueOf("B1x"));
        assertSame(ColumnRow.ERROR, ColumnRow.valueOf((String) null));
    }
}
