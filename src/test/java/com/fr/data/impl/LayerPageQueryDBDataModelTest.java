/*
 * Exercises database-backed data models against an in-memory H2 ITEM table of five rows, ID 1 to 5
 * named n1 to n5. One test reads a paged query model with a bound parameter. Two tests write a
 * DBTableData to XML and read it back, once with a named connection and once with an inline JDBC
 * connection. The last test checks how ${...} parameters placed inside quoted SQL literals are
 * bound, using the ids helper to build a calculator with one parameter and collect the first
 * column as ints.
 */
package com.fr.data.impl;

import com.fr.base.Parameter;
import com.fr.base.ParameterMapNameSpace;
import com.fr.general.data.DataModel;
import com.fr.general.xml.GeneralXMLTools;
import com.fr.script.Calculator;
import com.fr.stable.xml.XMLPrintWriter;
import com.fr.stable.xml.XMLable;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import java.io.StringWriter;
import java.sql.DriverManager;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

class LayerPageQueryDBDataModelTest {

    private static final String URL = "jdbc:h2:mem:layerpage;DB_CLOSE_DELAY=-1";

    private java.sql.Connection keeper;

    @BeforeEach
    void setUp() throws Exception {
        keeper = DriverManager.getConnection(URL);
        try (Statement st = keeper.createStatement()) {
            st.execute("CREATE TABLE ITEM (ID INT PRIMARY KEY, NAME VARCHAR(20))");
            for (int i = 1; i <= 5; i++) {
                st.execute("INSERT INTO ITEM VALUES (" + i + ", 'n" + i + "')");
            }
        }
    }

    @AfterEach
    void tearDown() throws Exception {
        try (Statement st = keeper.createStatement()) {
            st.execute("DROP TABLE ITEM");
        }
        keeper.close();
    }

    @Test
    void readsRowsPageByPageWithParametersBound() throws Exception {
        // minId=2 keeps IDs 2 to 5, and NAME <> 'n2' removes ID 2, leaving IDs 3, 4 and 5 as rows
        // 0 to 2.
        LayerPageQueryDBDataModel model = new LayerPageQueryDBDataModel(
                new JDBCDatabaseConnection("org.h2.Driver", URL, "", ""),
                "SELECT ID, NAME FROM ITEM WHERE ID >= ${minId} AND NAME <> 'n${minId}' ORDER BY ID", null, null,
                new Parameter[]{new Parameter("minId", 2)}, 2);

        assertEquals(3, model.getRowCount());
        // The lowercase "name" finds the column NAME at index 1.
        assertEquals(1, model.getColumnIndex("name"));
        // The rows are read as 0, then 2, then back to 1, so the model must serve rows out of
        // order.
        assertEquals("n3", model.getValueAt(0, 1));
        assertEquals("n5", model.getValueAt(2, 1));
        assertEquals("n4", model.getValueAt(1, 1));
        assertTrue(model.hasRow(2));
        assertFalse(model.hasRow(3));
        // Row 3 is past the three result rows, so reading it must throw.
        assertThrows(Exception.class, () -> model.getValueAt(3, 0));
    }

    /**
     * A template's table data names its connection; written and read again it keeps the name.
     */
    @Test
    void aTableDataKeepsItsNamedConnectionInXml() throws Exception {
        // The connection is stored only as the name "sales"; no database details are written.
        XMLable read = GeneralXMLTools.readStringAsXMLable("<TableData class=\"" + DBTableData.class.getName() + "\">"
                + "<Connection class=\"" + NameDatabaseConnection.class.getName() + "\"><DatabaseName name=\"sales\"/></Connection>"
                + "<Query>SELECT 1</Query></TableData>");
        StringWriter out = new StringWriter();
        XMLPrintWriter writer = XMLPrintWriter.create(out);
        GeneralXMLTools.writeXMLable(writer, read, "TableData");
        writer.flush();

        Connection database = ((DBTableData) GeneralXMLTools.readStringAsXMLable(out.toString())).getDatabase();
        assertTrue(database instanceof NameDatabaseConnection);
        // Opening the named connection fails, and the message carrying "sales" shows the name
        // survived the write and the read.
        assertTrue(assertThrows(SQLException.class, database::createConnection).getMessage().contains("sales"));
    }

    /**
     * A data set on an inline JDBC connection, written and read again, still queries that database.
     */
    @Test
    void aTableDataKeepsItsJdbcConnectionInXml() throws Exception {
        // The > in the query is escaped as &gt; because the query is XML text.
        XMLable data = GeneralXMLTools.readStringAsXMLable("<TableData class=\"" + DBTableData.class.getName() + "\">"
                + "<Connection class=\"" + JDBCDatabaseConnection.class.getName() + "\"><JDBCDatabaseAttr"
                + " driver=\"org.h2.Driver\" url=\"" + URL + "\" user=\"\" password=\"\"/></Connection>"
                + "<Query>SELECT NAME FROM ITEM WHERE ID &gt; 3 ORDER BY ID</Query></TableData>");
        StringWriter out = new StringWriter();
        XMLPrintWriter writer = XMLPrintWriter.create(out);
        GeneralXMLTools.writeXMLable(writer, data, "TableData");
        writer.flush();

        DBTableData read = (DBTableData) GeneralXMLTools.readStringAsXMLable(out.toString());
        assertTrue(read.getDatabase() instanceof JDBCDatabaseConnection);
        // A null calculator is accepted here. IDs above 3 give n4 and n5, so row 1 is n5.
        DataModel model = read.createDataModel(null);
        assertEquals(2, model.getRowCount());
        assertEquals("n5", model.getValueAt(1, 0));
    }

    /**
     * A template's data set may quote its parameters as string values are written: the quoted
     * literal is bound as one value with the parameter's text in place, the default when the
     * report gives none, and a quote in the value finds its row.
     */
    @Test
    void quotedParametersAreBoundAsTheLiteralsText() throws Exception {
        try (Statement st = keeper.createStatement()) {
            // ID 4's name becomes O'Brien; the quote is doubled inside the SQL literal.
            st.execute("UPDATE ITEM SET NAME = 'O''Brien' WHERE ID = 4");
        }
        // The parameter name defaults to n2. The second literal checks that the doubled quote in
        // 'it''s ...' still substitutes inside a literal that already holds a quote.
        DBTableData byName = (DBTableData) GeneralXMLTools.readStringAsXMLable("<TableData class=\"" + DBTableData.class.getName() + "\">"
                + "<Parameter><Attributes name=\"name\"/><O>n2</O></Parameter>"
                + "<Connection class=\"" + JDBCDatabaseConnection.class.getName() + "\"><JDBCDatabaseAttr"
                + " driver=\"org.h2.Driver\" url=\"" + URL + "\" user=\"\" password=\"\"/></Connection>"
                + "<Query>SELECT ID FROM ITEM WHERE NAME = '${name}' AND NAME &lt;&gt; 'it''s ${name}' ORDER BY ID</Query></TableData>");
        // The calculator supplies only "other", so the default n2 applies and only ID 2 matches.
        assertEquals(Arrays.asList(2), ids(byName, "other", "x"));
        assertEquals(Arrays.asList(3), ids(byName, "name", "n3"));
        // The value's own quote must not end the literal: NAME = 'O'Brien' matches row 4.
        assertEquals(Arrays.asList(4), ids(byName, "name", "O'Brien"));

        // part defaults to "n" and min to "2". ${min} stands outside any quotes, so it is bound as
        // a plain value.
        DBTableData byPart = (DBTableData) GeneralXMLTools.readStringAsXMLable("<TableData class=\"" + DBTableData.class.getName() + "\">"
                + "<Parameter><Attributes name=\"part\"/><O>n</O></Parameter><Parameter><Attributes name=\"min\"/><O>2</O></Parameter>"
                + "<Connection class=\"" + JDBCDatabaseConnection.class.getName() + "\"><JDBCDatabaseAttr"
                + " driver=\"org.h2.Driver\" url=\"" + URL + "\" user=\"\" password=\"\"/></Connection>"
                + "<Query>SELECT ID FROM ITEM WHERE NAME LIKE '%${part}%' AND ID &gt; ${min} ORDER BY ID</Query></TableData>");
        // With the defaults, every name contains "n" (O'Brien included) and ID > 2 keeps 3, 4 and
        // 5.
        assertEquals(Arrays.asList(3, 4, 5), ids(byPart, "other", "x"));
        // part "'B" becomes the pattern %'B%, which matches only O'Brien.
        assertEquals(Arrays.asList(4), ids(byPart, "part", "'B"));
    }

    /**
     * Pushes a one-entry parameter namespace, builds the model and returns column 0 of each row as
     * an int. The driver's numeric type may vary, hence the cast to Number.
     */
    private static List<Object> ids(DBTableData data, String name, Object value) throws Exception {
        Calculator calculator = Calculator.createCalculator();
        calculator.pushNameSpace(ParameterMapNameSpace.create(Collections.singletonMap(name, value)));
        DataModel model = data.createDataModel(calculator);
        List<Object> ids = new ArrayList<Object>();
        for (int i = 0; i < model.getRowCount(); i++) {
            ids.add(((Number) model.getValueAt(i, 0)).intValue());
        }
        return ids;
    }
}
