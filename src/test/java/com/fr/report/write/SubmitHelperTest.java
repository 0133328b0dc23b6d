/*
 * Drives SubmitHelper.submit against an in-memory H2 table and checks that write-sheet cells reach
 * PERSON as inserts, updates and deletes. setUp builds a two-row sheet whose rows both map back to
 * one template row, and attaches a ReportWriteAttr whose built-in SQL submitter keys rows on
 * column A and writes column B to NAME. The submitter's database name "test" is what ties it to
 * the connection that submit() hands over. rows() reads the table back in ID order, so each test
 * compares the result as a list of strings.
 */
package com.fr.report.write;

import com.fr.data.TableDataSource;
import com.fr.data.core.db.dml.Table;
import com.fr.form.ui.DateEditor;
import com.fr.form.ui.Widget;
import com.fr.general.data.MOD_COLUMN_ROW;
import com.fr.main.workbook.WriteWorkBook;
import com.fr.report.cell.DefaultPageCellElement;
import com.fr.report.cell.DefaultWriteCellElement;
import com.fr.report.cell.cellattr.core.attribute.OptionalAttribute;
import com.fr.report.cell.cellattr.core.attribute.WriteCellElementAttribute;
import com.fr.report.report.Report;
import com.fr.report.stable.fun.Actor;
import com.fr.report.worksheet.AbstractResECWorkSheet;
import com.fr.report.worksheet.WriteRWorkSheet;
import com.fr.stable.ActorFactory;
import com.fr.stable.ColumnRow;
import com.fr.web.core.ReportServiceStarter;
import com.fr.write.config.ColumnConfig;
import com.fr.write.config.IntelliDMLConfig;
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
import static org.junit.jupiter.api.Assertions.assertInstanceOf;

class SubmitHelperTest {

    /**
     * Opened for each test; the in-memory database lives while this connection is open, so closing
     * it in tearDown drops PERSON before the next test.
     */
    private Connection conn;
    private WriteWorkBook book;
    /**
     * Kept so tests can change or mark deleted the very cell objects the sheet holds; cells[r][c]
     * is row r, column c.
     */
    private DefaultWriteCellElement[][] cells;

    /**
     * A sheet whose template row (A1 = id, B1 = name) expanded into two result rows.
     */
    @BeforeEach
    void setUp() throws Exception {
        conn = DriverManager.getConnection("jdbc:h2:mem:sheet");
        try (Statement st = conn.createStatement()) {
            st.execute("CREATE TABLE PERSON (ID INT PRIMARY KEY, NAME VARCHAR(80))");
        }
        WriteRWorkSheet sheet = new WriteRWorkSheet();
        // Each cell is placed by column, then row, so the first array row is A1=1, B1=Ann and the
        // second is A2=2, B2=Bob.
        cells = new DefaultWriteCellElement[][]{
                {new DefaultWriteCellElement(0, 0, 1, 1, 1), new DefaultWriteCellElement(1, 0, 1, 1, "Ann")},
                {new DefaultWriteCellElement(0, 1, 1, 1, 2), new DefaultWriteCellElement(1, 1, 1, 1, "Bob")}};
        for (DefaultWriteCellElement[] row : cells) {
            for (DefaultWriteCellElement cell : row) {
                sheet.addCellElement(cell);
            }
        }
        // Both result rows map back to template row 0, and the columns to template columns 0 and
        // 1, which lets the column configs written against A1 and B1 apply to both expanded rows.
        sheet.setRowMappingArray(new int[]{0, 0});
        sheet.setColumnMappingArray(new int[]{0, 1});
        // The submit settings are stored on the sheet under ReportWriteAttr's XML tag; the visitor
        // test fetches them back by the same key.
        sheet.setAttributeTarget(ReportWriteAttr.XML_TAG, writeAttr());

        book = new WriteWorkBook();
        book.addReport("Sheet1", sheet);
    }

    /**
     * Submits A1 to ID (the key) and B1 to NAME of PERSON.
     */
    private static ReportWriteAttr writeAttr() {
        IntelliDMLConfig config = new IntelliDMLConfig();
        config.setTable(new Table("PERSON"));
        // The third argument true marks ID as the key column, which lets a later submit update or
        // delete the matching row instead of inserting a new one.
        config.addColumnConfig(new ColumnConfig("ID", ColumnRow.valueOf(0, 0), true, false));
        config.addColumnConfig(new ColumnConfig("NAME", ColumnRow.valueOf(1, 0), false, false));
        BuiltInSQLSubmiter submiter = new BuiltInSQLSubmiter();
        // Must match the map key that submit() puts the H2 connection under.
        submiter.setDBName("test");
        submiter.setDmlConfig(config);
        ReportWriteAttr writeAttr = new ReportWriteAttr();
        writeAttr.addSubmitVisitor(submiter);
        return writeAttr;
    }

    @AfterEach
    void tearDown() throws Exception {
        conn.close();
    }

    @Test
    void submitsEachRowOfTheSheet() throws Exception {
        submit();
        assertEquals(List.of("1:Ann", "2:Bob"), rows());

        // After the first submit inserts both rows, B1 is changed and both cells of row 2 are
        // marked deleted, so the second submit updates ID 1 and removes ID 2.
        cells[0][1].setValue("Anna");
        cells[1][0].setDel(true, false);
        cells[1][1].setDel(true, false);
        submit();
        assertEquals(List.of("1:Anna"), rows());
    }

    /**
     * A visitor that finds the sheet is not one it submits is passed over; the submit goes on.
     */
    @Test
    void passesOverAVisitorTheSheetDoesNotMatch() throws Exception {
        // The settings attached in setUp; a second visitor is added to the one SQL submitter
        // already there.
        ReportWriteAttr attr = (ReportWriteAttr) book.getWriteReport(0).getAttributeTarget(ReportWriteAttr.XML_TAG);
        attr.addSubmitVisitor(new AbstractSubmitVisitor() {
            @Override
            public void execute(Report report, TableDataSource ds, Map parameterMap) throws Exception {
                // Both rows still land in the table afterwards, so this exception does not stop
                // the SQL visitor's work.
                throw new MismatchException("Not a sheet of this visitor.");
            }

            @Override
            public Object __mod_column_row(MOD_COLUMN_ROW mcr) {
                return mcr;
            }
        });
        submit();
        assertEquals(List.of("1:Ann", "2:Bob"), rows());
    }

    /**
     * A sheet calculated for the write actor, as the executor leaves it to the actor: each cell
     * with its value and its template cell's optional settings, the widget copied under the
     * actor's widget key; the template row (ID 1, Ann) expanded once.
     */
    @Test
    void theWriteActorsBookSubmitsAChangedCell() throws Exception {
        // The row already exists here, so submitting the changed cell has to update it rather than
        // insert it.
        try (Statement st = conn.createStatement()) {
            st.execute("INSERT INTO PERSON VALUES (1, 'Ann')");
        }
        ReportServiceStarter.start();
        Actor actor = ActorFactory.getActor("write");
        AbstractResECWorkSheet sheet = actor.createResultECWorkSheet(null);
        OptionalAttribute templateAttributes = new OptionalAttribute();
        templateAttributes.put(WriteCellElementAttribute.WIDGET, new DateEditor());
        DefaultPageCellElement name = new DefaultPageCellElement(1, 0, "Ann");
        // The template attributes are cloned for this cell, and the widget in them is replaced by
        // its own clone, so the cell does not hold the template's widget object.
        OptionalAttribute attributes = actor.cloneOptionalAttribute(templateAttributes);
        // The widget was stored under WriteCellElementAttribute.WIDGET but is read with the
        // actor's key; if the two keys found different entries this would be null and the clone
        // call would fail.
        Widget widget = (Widget) attributes.get(actor.createWidgetAttr());
        attributes.put(actor.createWidgetAttr(), widget.clone());
        name.setOptionalAttributes(attributes);
        sheet.addCellElement(new DefaultPageCellElement(0, 0, 1));
        sheet.addCellElement(name);
        sheet.setRowMappingArray(new int[]{0});
        sheet.setColumnMappingArray(new int[]{0, 1});
        actor.cacheCellElement(sheet, 1000, 1, false);
        // The same submit settings as setUp: A1 keyed to ID and B1 written to NAME.
        sheet.setAttributeTarget(ReportWriteAttr.XML_TAG, writeAttr());
        book = new WriteWorkBook();
        book.addReport("Sheet1", sheet);

        // The sheet was filled with page cells, yet this cast expects a write cell, and the
        // DateEditor check confirms the template's widget came through.
        DefaultWriteCellElement cell = (DefaultWriteCellElement) book.getWriteReport(0).getCellElement(1, 0);
        assertInstanceOf(DateEditor.class, cell.getWidget());
        // getOriValue keeps the loaded value "Ann" while the cell shows "Anna", and takes the
        // submitted value only once the submit has gone through.
        cell.setValue("Anna");
        assertEquals("Ann", cell.getOriValue());
        submit();
        assertEquals(List.of("1:Anna"), rows());
        assertEquals("Anna", cell.getOriValue());
    }

    /**
     * Registers the H2 connection under "test", the database name the submitter was given, then
     * submits the whole book; the remaining arguments go in as they stand.
     */
    private void submit() throws Exception {
        Map<String, Connection> connMap = new HashMap<String, Connection>();
        connMap.put("test", conn);
        SubmitHelper.submit(book, null, new HashMap(), 0, true, connMap);
    }

    private List<String> rows() throws Exception {
        List<String> rows = new ArrayList<String>();
        // Ordered by ID so the list compares equal whatever order the database would return rows
        // in.
        try (Statement st = conn.createStatement(); ResultSet rs = st.executeQuery("SELECT ID, NAME FROM PERSON ORDER BY ID")) {
            while (rs.next()) {
                // Each row becomes "ID:NAME"; ID 1 with Ann gives "1:Ann".
                rows.add(rs.getInt(1) + ":" + rs.getString(2));
            }
        }
        return rows;
    }
}
