/*
 * Checks how a print session parses a comma list of sheet indexes against a sheet count: a valid
 * list replaces the choice, an invalid one is refused and leaves it, and an empty one clears it.
 */
package com.fr.base.print;

import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

/**
 * print_sheets_setting: the sheets chosen for printing in a session.
 */
class PrintSessionConfigTest {

    @Test
    void choosesSheetsWithinTheBook() {
        PrintSessionConfig config = new PrintSessionConfig();
        // With 3 sheets the valid indexes are 0 to 2, and the space after the comma is accepted.
        assertTrue(config.setPrintSheets("0, 2", 3));
        assertArrayEquals(new int[]{0, 2}, config.getPrintSheets());
    }

    @Test
    void rejectsASheetOutsideTheBookAndKeepsTheChoice() {
        PrintSessionConfig config = new PrintSessionConfig();
        config.setPrintSheets("1", 3);
        // Index 3 is outside 0 to 2 and "a" is no number; both calls return false and the earlier
        // choice of sheet 1 stays.
        assertFalse(config.setPrintSheets("0,3", 3));
        assertFalse(config.setPrintSheets("a", 3));
        assertArrayEquals(new int[]{1}, config.getPrintSheets());
    }

    @Test
    void emptyChoicePrintsAllSheets() {
        PrintSessionConfig config = new PrintSessionConfig();
        config.setPrintSheets("1", 3);
        // Empty text succeeds and leaves null, which stands for printing every sheet.
        assertTrue(config.setPrintSheets("", 3));
        assertNull(config.getPrintSheets());
    }
}
