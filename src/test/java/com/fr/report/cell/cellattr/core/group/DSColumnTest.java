/*
 * Checks how DSColumn.dataIterator groups the rows of a one-column data model by value. Each Group
 * holds a value and the indexes of the rows that have it, and groups appear in the order their
 * values are first met. A null row array groups all rows, while a given array limits grouping to
 * those rows.
 */
package com.fr.report.cell.cellattr.core.group;

import com.fr.data.impl.EmbeddedTableData;
import com.fr.general.data.DataModel;
import com.fr.script.Calculator;
import org.junit.jupiter.api.Test;

import java.util.Arrays;
import java.util.Iterator;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;

class DSColumnTest {

    /**
     * Rows 0 and 2 both hold "A" and row 1 holds "B", so grouping must merge rows that are not
     * next to each other.
     */
    private DataModel model() {
        EmbeddedTableData data = new EmbeddedTableData();
        data.addColumn("CITY", String.class);
        data.addRow(Arrays.asList("A"));
        data.addRow(Arrays.asList("B"));
        data.addRow(Arrays.asList("A"));
        return data.createDataModel(Calculator.createCalculator());
    }

    @Test
    void dataIteratorGroupsEveryRowWhenNoRowsAreGiven() {
        // Column 0 is grouped; with no row array, the three rows give two groups, "A" with rows 0
        // and 2 and then "B".
        Iterator it = new DSColumn().dataIterator(model(), 0, null, Calculator.createCalculator());
        Group a = (Group) it.next();
        Group b = (Group) it.next();
        assertFalse(it.hasNext());
        assertEquals("A", a.getValue());
        assertArrayEquals(new int[]{0, 2}, a.getArray());
        assertEquals("B", b.getValue());
    }

    @Test
    void dataIteratorGroupsOnlyTheGivenRows() {
        // Only rows 1 and 2 are used, so "B" from row 1 comes first and "A" keeps only row 2,
        // while row 0 is ignored.
        Iterator it = new DSColumn().dataIterator(model(), 0, new int[]{1, 2}, Calculator.createCalculator());
        assertEquals("B", ((Group) it.next()).getValue());
        assertArrayEquals(new int[]{2}, ((Group) it.next()).getArray());
        assertFalse(it.hasNext());
    }
}
