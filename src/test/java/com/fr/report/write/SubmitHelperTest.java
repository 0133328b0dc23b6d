package com.fr.report.write;

import com.fr.data.core.db.dml.Table;
import com.fr.main.workbook.WriteWorkBook;
import com.fr.report.cell.DefaultWriteCellElement;
import com.fr.report.worksheet.WriteRWorkSheet;
import com.fr.stable.ColumnRow;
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

class SubmitHelperTest {

    private Connection conn;
    private WriteWorkBook book;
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
        cells = new DefaultWriteCellElement[][]{
                {new DefaultWriteCellElement(0, 0, 1, 1, 1), new DefaultWriteCellElement(1, 0, 1, 1, "Ann")},
                {new DefaultWriteCellElement(0, 1, 1, 1, 2), new DefaultWriteCellElement(1, 1, 1, 1, "Bob")}};
        for (DefaultWriteCellElement[] row : cells) {
            for (DefaultWriteCellElement cell : row) {
                sheet.addCellElement(cell);
            }
        }
        sheet.setRowMappingArray(new int[]{0, 0});
        sheet.setColumnMappingArray(new int[]{0, 1});

        IntelliDMLConfig config = new IntelliDMLConfig();
        config.setTable(new Table("PERSON"));
        config.addColumnConfig(new ColumnConfig("ID", ColumnRow.valueOf(0, 0), true, false));
        config.addColumnConfig(new ColumnConfig("NAME", ColumnRow.valueOf(1, 0), false, false));
        BuiltInSQLSubmiter submiter = new BuiltInSQLSubmiter();
        submiter.setDBName("test");
        submiter.setDmlConfig(config);
        ReportWriteAttr writeAttr = new ReportWriteAttr();
        writeAttr.addSubmitVisitor(submiter);
        sheet.setAttributeTarget(ReportWriteAttr.XML_TAG, writeAttr);

        book = new WriteWorkBook();
        book.addReport("Sheet1", sheet);
    }

    @AfterEach
    void tearDown() throws Exception {
        conn.close();
    }

    @Test
    void submitsEachRowOfTheSheet() throws Exception {
        submit();
        assertEquals(List.of("1:Ann", "2:Bob"), rows());

        cells[0][1].setValue("Anna");
        cells[1][0].setDel(true, false);
        cells[1][1].setDel(true, false);
        submit();
        assertEquals(List.of("1:Anna"), rows());
    }

    private void submit() throws Exception {
        Map<String, Connection> connMap = new HashMap<String, Connection>();
        connMap.put("test", conn);
        SubmitHelper.submit(book, null, new HashMap(), 0, true, connMap);
    }

    private List<String> rows() throws Exception {
        List<String> rows = new ArrayList<String>();
        try (Statement st = conn.createStatement(); ResultSet rs = st.executeQuery("SELECT ID, NAME FROM PERSON ORDER BY ID")) {
            while (rs.next()) {
                rows.add(rs.getInt(1) + ":" + rs.getString(2));
            }
        }
        return rows;
    }
}
