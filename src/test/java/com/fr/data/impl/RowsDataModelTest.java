/*
 * A RowsDataModel shows only the chosen rows of another model, in the order of its index array.
 * With indices {2, 0} over Ann, Bob and Cid, row 0 reads Cid, row 1 reads Ann, and no row 2
 * exists.
 */
package com.fr.data.impl;

import com.fr.general.data.DataModel;
import com.fr.script.Calculator;
import org.junit.jupiter.api.Test;

import java.util.Arrays;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;

class RowsDataModelTest {

    @Test
    void readsThePickedRowsOfTheModel() throws Exception {
        EmbeddedTableData td = new EmbeddedTableData();
        td.addColumn("name", String.class);
        for (String name : new String[]{"Ann", "Bob", "Cid"}) {
            td.addRow(Arrays.asList((Object) name));
        }
        DataModel model = td.createDataModel(Calculator.createCalculator());

        RowsDataModel rows = new RowsDataModel(model, new int[]{2, 0});

        assertEquals(2, rows.getRowCount());
        assertEquals("Cid", rows.getValueAt(0, 0));
        assertEquals("Ann", rows.getValueAt(1, 0));
        assertFalse(rows.hasRow(2));
    }
}
