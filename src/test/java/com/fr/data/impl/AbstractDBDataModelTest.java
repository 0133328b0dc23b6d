/*
 * Runs the grouping pass of a database data model over a five-row in-memory H2 table.
 * iterateResultSet4Group takes the column indices to group, an int argument and one grouper per
 * column. It returns one GroupColumnMap per grouped column, keyed by the value of the parent
 * group. describe turns each group into "value:rows" so the groupings can be compared as plain
 * strings.
 */
package com.fr.data.impl;

import com.fr.report.cell.cellattr.core.group.FunctionGrouper;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import java.sql.DriverManager;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.List;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;

class AbstractDBDataModelTest {

    private static final String URL = "jdbc:h2:mem:groupmodel;DB_CLOSE_DELAY=-1";

    /**
     * Opens the named in-memory database for setup and teardown. The table is dropped after each
     * test because DB_CLOSE_DELAY=-1 keeps the database alive, and the next CREATE TABLE would
     * otherwise fail.
     */
    private java.sql.Connection keeper;

    @BeforeEach
    void setUp() throws Exception {
        keeper = DriverManager.getConnection(URL);
        try (Statement st = keeper.createStatement()) {
            st.execute("CREATE TABLE SALE (ID INT PRIMARY KEY, REGION VARCHAR(5), CITY VARCHAR(5))");
            st.execute("INSERT INTO SALE VALUES (1, 'E', 'a'), (2, 'W', 'b'), (3, 'E', 'a'), (4, 'E', 'c'), (5, 'W', 'b')");
        }
    }

    @AfterEach
    void tearDown() throws Exception {
        try (Statement st = keeper.createStatement()) {
            st.execute("DROP TABLE SALE");
        }
        keeper.close();
    }

    private AbstractDBDataModel model() {
        return new LayerDBDataModel(new JDBCDatabaseConnection("org.h2.Driver", URL, "", ""),
                "SELECT REGION, CITY FROM SALE ORDER BY ID");
    }

    /**
     * Row numbers are 0-based positions in query order. For example, region E holds IDs 1, 3 and
     * 4, which are rows 0, 2 and 3, so it is rendered "E:023".
     */
    private static List<String> describe(GroupList list) {
        List<String> result = new ArrayList<String>();
        for (Object o : list.getG()) {
            Group group = (Group) o;
            StringBuilder sb = new StringBuilder(String.valueOf(group.getValue())).append(':');
            for (int row : group.getArray().toArray()) {
                sb.append(row);
            }
            result.add(sb.toString());
        }
        return result;
    }

    @Test
    void groupsEachColumnWithinTheGroupsOfTheColumnBefore() throws Exception {
        Object[] result = model().iterateResultSet4Group(new int[]{0, 1}, -1,
                new Grouper[]{new FunctionGrouper(), new FunctionGrouper()});

        GroupColumnMap regions = (GroupColumnMap) result[0];
        // The first column has no parent, so its groups sit under the empty-string key.
        assertEquals(List.of("E:023", "W:14"), describe(regions.get("")));
        GroupColumnMap cities = (GroupColumnMap) result[1];
        // Cities are grouped only within their region: the E rows 0, 2 and 3 hold a, a and c,
        // giving "a:02" and "c:3".
        assertEquals(List.of("a:02", "c:3"), describe(cities.get("E")));
        assertEquals(List.of("b:14"), describe(cities.get("W")));
    }

    @Test
    void columnsPastTheLastColumnHandTheirParentKeyOn() throws Exception {
        // With 0 instead of -1, the third column is listed past the last distinct column. Its
        // groups stay keyed by the region alone ("E") rather than by region plus city ("Ea").
        Object[] result = model().iterateResultSet4Group(new int[]{0, 1, 1}, 0,
                new Grouper[]{new FunctionGrouper(), new FunctionGrouper(), new FunctionGrouper()});

        GroupColumnMap third = (GroupColumnMap) result[2];
        assertEquals(List.of("a:02", "c:3"), describe(third.get("E")));
        assertNull(third.get("Ea"));
    }
}
