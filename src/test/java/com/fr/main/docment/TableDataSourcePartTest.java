/*
 * Tests for TableDataSourcePart, which keeps named table data for a WorkBookX: adding, renaming,
 * removing and clearing entries, and writing the TableDataMap to XML and reading it back. The
 * helper table builds an EmbeddedTableData with one Integer column "id" and one row per argument.
 * The helper names collects names in iteration order, which the tests expect to follow insertion
 * order, with a renamed entry keeping its place.
 */
package com.fr.main.docment;

import com.fr.base.frpx.document.data.LazyEmbeddedTableData;
import com.fr.data.impl.EmbeddedTableData;
import com.fr.main.impl.WorkBookX;
import com.fr.stable.xml.XMLPrintWriter;
import com.fr.stable.xml.XMLableReader;
import org.junit.jupiter.api.Test;

import java.io.StringWriter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

class TableDataSourcePartTest {

    private static EmbeddedTableData table(Object... ids) {
        EmbeddedTableData td = new EmbeddedTableData();
        td.addColumn("id", Integer.class);
        for (Object id : ids) {
            td.addRow(Arrays.asList(id));
        }
        return td;
    }

    private static List<String> names(TableDataSourcePart part) {
        List<String> names = new ArrayList<String>();
        for (Iterator<String> it = part.getTableDataNameIterator(); it.hasNext(); ) {
            names.add(it.next());
        }
        return names;
    }

    @Test
    void keepsTableDataByNameAndReadsBackTheTableDataMapItWrites() throws Exception {
        TableDataSourcePart part = new TableDataSourcePart(new WorkBookX(null), null);

        part.putTableData("ds1", table(1, 2));
        part.putTableData("ds2", table(3));
        // embedded data is kept in its lazy form
        assertTrue(part.getTableData("ds1") instanceof LazyEmbeddedTableData);

        // Renaming to a new name returns true; renaming an entry to its own name returns false and
        // changes nothing.
        assertTrue(part.renameTableData("ds1", "sales"));
        assertFalse(part.renameTableData("sales", "sales"));
        // "sales" keeps the first place that "ds1" had.
        assertEquals(Arrays.asList("sales", "ds2"), names(part));

        StringWriter out = new StringWriter();
        XMLPrintWriter writer = XMLPrintWriter.create(out);
        part.writeXML(writer);
        writer.flush();

        TableDataSourcePart read = new TableDataSourcePart(new WorkBookX(null), null);
        read.readXML(XMLableReader.createXMLableReader(out.toString()));
        assertEquals(Arrays.asList("sales", "ds2"), names(read));
        // Read back, the entry is a plain EmbeddedTableData; rows are zero-based, so (1, 0) is the
        // id of the second row, 2.
        EmbeddedTableData sales = (EmbeddedTableData) read.getTableData("sales");
        assertEquals(2, sales.getRowCount());
        assertEquals(2, sales.getValueAt(1, 0));
    }

    @Test
    void removingDestroysLazyDataAndNullDataRemovesTheEntry() {
        TableDataSourcePart part = new TableDataSourcePart(new WorkBookX(null), null);
        part.putTableData("a", table(1));
        part.putTableData("b", table(2));
        // Taken before removal, so the same object can be inspected afterwards.
        EmbeddedTableData a = (EmbeddedTableData) part.getTableData("a");

        part.removeTableData("a");
        assertNull(part.getTableData("a"));
        // Removing destroys the data: the object fetched earlier now has no rows.
        assertEquals(0, a.getRowCount());

        // Putting null under an existing name removes that entry; since "a" is already gone, no
        // names remain.
        part.putTableData("b", null);
        assertFalse(part.getTableDataNameIterator().hasNext());

        part.putTableData("c", table(3));
        part.clearAllTableData();
        assertFalse(part.getTableDataNameIterator().hasNext());
    }

    @Test
    void writesNothingWithoutEntries() {
        StringWriter out = new StringWriter();
        XMLPrintWriter writer = XMLPrintWriter.create(out);
        new TableDataSourcePart(new WorkBookX(null), null).writeXML(writer);
        writer.flush();
        // With no entries, no TableDataMap element is written at all.
        assertFalse(out.toString().contains("TableDataMap"));
    }
}
