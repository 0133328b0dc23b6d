/*
 * Exercises InsertHandler and DeleteHandler on a small filled-in sheet: an insert adds an empty
 * row below the given cell's row and shifts the later rows and the row mapping down, a delete
 * takes out a row that was inserted but only marks a loaded row deleted, and a cell outside the
 * sheet raises HandlerException.
 */
package com.fr.report.write.handle.handler;

import com.fr.report.cell.DefaultWriteCellElement;
import com.fr.report.cell.WriteCellElement;
import com.fr.report.write.handle.HandlerException;
import com.fr.report.worksheet.WriteRWorkSheet;
import com.fr.stable.ColumnRow;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

/**
 * append_rc_data / delete_rc_data: rows inserted into and deleted from a filled-in sheet.
 */
class InsertDeleteHandlerTest {

    private WriteRWorkSheet sheet;

    @BeforeEach
    void setUp() {
        sheet = new WriteRWorkSheet();
        sheet.addCellElement(new DefaultWriteCellElement(0, 0, 1, 1, "east"));
        sheet.addCellElement(new DefaultWriteCellElement(1, 0, 1, 1, 10));
        sheet.addCellElement(new DefaultWriteCellElement(0, 1, 1, 1, "total"));
        // Result row 0 comes from template row 2 and row 1 from template row 3; after an insert
        // the new row takes row 0's mapping, giving {2, 2, 3}.
        sheet.setRowMappingArray(new int[]{2, 3});
    }

    @Test
    void insertsAnEmptyCopyOfTheRowBelowIt() throws HandlerException {
        // Inserting at B1 puts an empty, new-flagged copy of row 0's cells into row 1 and pushes
        // "total" down to row 2.
        new InsertHandler(sheet, ColumnRow.valueOf("B1"), false, false, 1).execute();

        WriteCellElement inserted = (WriteCellElement) sheet.getCellElement(1, 1);
        assertNull(inserted.getValue());
        assertTrue(inserted.isNewInsert());
        assertEquals("total", sheet.getCellElement(0, 2).getValue());
        assertArrayEquals(new int[]{2, 2, 3}, sheet.getRowMappingArray());
    }

    @Test
    void removesAnInsertedRowAndMarksALoadedRowDeleted() throws HandlerException {
        new InsertHandler(sheet, ColumnRow.valueOf("A1"), false, false, 1).execute();
        // A2 is the row just inserted, so deleting it removes it outright and "total" moves back
        // up to row 1.
        new DeleteHandler(sheet, ColumnRow.valueOf("A2"), false, false).execute();
        assertEquals("total", sheet.getCellElement(0, 1).getValue());

        // A1 was loaded with the sheet, so the delete leaves the cell in place and only flags it.
        new DeleteHandler(sheet, ColumnRow.valueOf("A1"), false, false).execute();
        assertTrue(((WriteCellElement) sheet.getCellElement(0, 0)).isDel());
    }

    @Test
    void refusesACellThatIsNotThere() {
        assertThrows(HandlerException.class,
                () -> new DeleteHandler(sheet, ColumnRow.valueOf("D9"), false, false).execute());
    }
}
