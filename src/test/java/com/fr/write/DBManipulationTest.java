/*
 * Tests committing one row of a filled-in report to a database table through DBManipulation and
 * DBCommitWrapper.commit2db. Each test opens an in-memory H2 database, creates PERSON, and
 * configures the ID and NAME columns from formulas over a parameter map that the calculator reads.
 * Tests change the map or the calculator's row attributes between commits, then read the table
 * back as "id:name" strings.
 */
package com.fr.write;

import com.fr.base.BaseFormula;
import com.fr.base.ParameterMapNameSpace;
import com.fr.data.core.db.dml.Table;
import com.fr.script.Calculator;
import com.fr.write.config.ColumnConfig;
import com.fr.write.config.IntelliDMLConfig;
import com.fr.writex.assist.DmlAssist;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import static org.junit.jupiter.api.Assertions.assertEquals;

class DBManipulationTest {

    private Connection conn;
    private Map<String, Object> parameters;
    private Calculator calculator;
    private DBManipulation dbManipulation;

    @BeforeEach
    void setUp() throws Exception {
        // An H2 in-memory database lasts while a connection to it is open, so closing in tearDown
        // drops it and each test starts with an empty PERSON table.
        conn = DriverManager.getConnection("jdbc:h2:mem:submit");
        try (Statement st = conn.createStatement()) {
            st.execute("CREATE TABLE PERSON (ID INT PRIMARY KEY, NAME VARCHAR(80))");
        }
        IntelliDMLConfig config = new IntelliDMLConfig();
        config.setTable(new Table("PERSON"));
        // =$id and =$name read the id and name entries of the parameter map pushed into the
        // calculator below.
        config.addColumnConfig(new ColumnConfig("ID", BaseFormula.createFormulaBuilder().build("=$id"), true, false));
        config.addColumnConfig(new ColumnConfig("NAME", BaseFormula.createFormulaBuilder().build("=$name"), false, false));
        dbManipulation = new DBManipulation();
        dbManipulation.setDBName("test");
        dbManipulation.setDmlConfig(config);

        parameters = new HashMap<String, Object>();
        calculator = Calculator.createCalculator();
        // The map itself is pushed as a namespace, so values put into it after setup are what the
        // formulas see at each commit.
        calculator.pushNameSpace(ParameterMapNameSpace.create(parameters));
    }

    @AfterEach
    void tearDown() throws Exception {
        conn.close();
    }

    @Test
    void insertsUpdatesAndDeletesByKey() throws Exception {
        parameters.put("id", 1);
        parameters.put("name", "Ann");
        // The first commit inserts row 1.
        DBCommitWrapper.commit2db(calculator, dbManipulation, conn);
        assertEquals(List.of("1:Ann"), rows());

        parameters.put("name", "Bob");
        // Same id with a new name: the row is updated, not duplicated.
        DBCommitWrapper.commit2db(calculator, dbManipulation, conn);
        assertEquals(List.of("1:Bob"), rows());

        // With the deleted flag set on the calculator, the next commit removes row 1.
        calculator.setAttribute(DmlAssist.ROW_DELETED, Boolean.TRUE);
        DBCommitWrapper.commit2db(calculator, dbManipulation, conn);
        assertEquals(List.of(), rows());
    }

    @Test
    void valuesAreBoundAsParametersNotSql() throws Exception {
        parameters.put("id", 2);
        // The name holds a quote and SQL text; it must be stored verbatim and the table must not
        // be emptied.
        parameters.put("name", "x'); DELETE FROM PERSON; --");
        DBCommitWrapper.commit2db(calculator, dbManipulation, conn);
        assertEquals(List.of("2:x'); DELETE FROM PERSON; --"), rows());
    }

    @Test
    void rowInsertedAndDeletedOnThePageLeavesTheTableAlone() throws Exception {
        parameters.put("id", 3);
        parameters.put("name", "Kept");
        DBCommitWrapper.commit2db(calculator, dbManipulation, conn);

        // A row marked both newly inserted and deleted must lead to neither an insert nor a
        // delete, leaving row 3 as it was.
        calculator.setAttribute(DmlAssist.ROW_NEW_INSERT, Boolean.TRUE);
        calculator.setAttribute(DmlAssist.ROW_DELETED, Boolean.TRUE);
        DBCommitWrapper.commit2db(calculator, dbManipulation, conn);

        assertEquals(List.of("3:Kept"), rows());
    }

    private List<String> rows() throws Exception {
        List<String> rows = new ArrayList<String>();
        // Ordered by ID so the list comparison does not depend on the database's row order.
        try (Statement st = conn.createStatement(); ResultSet rs = st.executeQuery("SELECT ID, NAME FROM PERSON ORDER BY ID")) {
            while (rs.next()) {
                rows.add(rs.getInt(1) + ":" + rs.getString(2));
            }
        }
        return rows;
    }
}
