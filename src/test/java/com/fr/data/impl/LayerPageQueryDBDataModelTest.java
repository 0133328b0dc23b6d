package com.fr.data.impl;

import com.fr.base.Parameter;
import com.fr.general.data.DataModel;
import com.fr.general.xml.GeneralXMLTools;
import com.fr.stable.xml.XMLPrintWriter;
import com.fr.stable.xml.XMLable;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import java.io.StringWriter;
import java.sql.DriverManager;
import java.sql.SQLException;
import java.sql.Statement;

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
        LayerPageQueryDBDataModel model = new LayerPageQueryDBDataModel(
                new JDBCDatabaseConnection("org.h2.Driver", URL, "", ""),
                "SELECT ID, NAME FROM ITEM WHERE ID >= ${minId} ORDER BY ID", null, null,
                new Parameter[]{new Parameter("minId", 2)}, 2);

        assertEquals(4, model.getRowCount());
        assertEquals(1, model.getColumnIndex("name"));
        assertEquals("n2", model.getValueAt(0, 1));
        assertEquals("n5", model.getValueAt(3, 1));
        assertEquals("n3", model.getValueAt(1, 1));
        assertTrue(model.hasRow(3));
        assertFalse(model.hasRow(4));
        assertThrows(Exception.class, () -> model.getValueAt(4, 0));
    }

    /**
     * A template's table data names its connection; written and read again it keeps the name.
     */
    @Test
    void aTableDataKeepsItsNamedConnectionInXml() throws Exception {
        XMLable read = GeneralXMLTools.readStringAsXMLable("<TableData class=\"" + DBTableData.class.getName() + "\">"
                + "<Connection class=\"" + NameDatabaseConnection.class.getName() + "\"><DatabaseName name=\"sales\"/></Connection>"
                + "<Query>SELECT 1</Query></TableData>");
        StringWriter out = new StringWriter();
        XMLPrintWriter writer = XMLPrintWriter.create(out);
        GeneralXMLTools.writeXMLable(writer, read, "TableData");
        writer.flush();

        Connection database = ((DBTableData) GeneralXMLTools.readStringAsXMLable(out.toString())).getDatabase();
        assertTrue(database instanceof NameDatabaseConnection);
        assertTrue(assertThrows(SQLException.class, database::createConnection).getMessage().contains("sales"));
    }

    /**
     * A data set on an inline JDBC connection, written and read again, still queries that database.
     */
    @Test
    void aTableDataKeepsItsJdbcConnectionInXml() throws Exception {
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
        DataModel model = read.createDataModel(null);
        assertEquals(2, model.getRowCount());
        assertEquals("n5", model.getValueAt(1, 0));
    }
}
