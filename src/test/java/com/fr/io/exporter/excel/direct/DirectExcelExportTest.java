/*
 * Runs the direct export end to end against an in-memory H2 table created once for the class.
 * creator reads a DBTableData from XML and puts it in a WorkBook as sales. It then builds a
 * DirectExcelExportModel on that workbook and turns the model into a WorkbookDataCreator. export
 * hands the creator to DirectExcelExportPool and parses the bytes as an .xlsx. The tests cover
 * headers and rows, column choice and order, the ZipSecureFile inflate ratio after an export, the
 * weak reference create returns, and where a direct_excel request with no session goes in the
 * export service.
 */
package com.fr.io.exporter.excel.direct;

import com.fr.base.TableData;
import com.fr.base.extension.FileExtension;
import com.fr.data.impl.DBTableData;
import com.fr.data.impl.JDBCDatabaseConnection;
import com.fr.general.xml.GeneralXMLTools;
import com.fr.main.impl.WorkBook;
import com.fr.stable.web.AbstractWebletCreator;
import com.fr.stable.web.PathMarkerImpl;
import com.fr.stable.web.TemplatePathMarker;
import com.fr.stable.web.Weblet;
import com.fr.web.core.ReportServiceStarter;
import com.fr.web.core.WebServiceRegistry;
import org.apache.poi.openxml4j.util.ZipSecureFile;
import org.apache.poi.ss.usermodel.Row;
import org.apache.poi.ss.usermodel.Sheet;
import org.apache.poi.xssf.usermodel.XSSFWorkbook;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.lang.ref.Reference;
import java.lang.ref.WeakReference;
import java.lang.reflect.Proxy;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;

/**
 * The direct (large data) export as DirectExcelExportAction runs it: a creator built from the
 * model, handed to the export pool, on an in-memory H2 database.
 */
class DirectExcelExportTest {

    /**
     * DB_CLOSE_DELAY=-1 keeps the in-memory database alive after its last connection closes, so
     * the table made in createTable is still there when the exporter connects.
     */
    private static final String URL = "jdbc:h2:mem:direct_export;DB_CLOSE_DELAY=-1";

    @BeforeAll
    static void createTable() throws Exception {
        try (Connection connection = DriverManager.getConnection(URL, "sa", "");
             Statement statement = connection.createStatement()) {
            statement.execute("CREATE TABLE SALES (ID INT, NAME VARCHAR(20), AMOUNT DECIMAL(10, 2))");
            try (PreparedStatement insert = connection.prepareStatement("INSERT INTO SALES VALUES (?, ?, ?)")) {
                // IDs 1 to 3 set the ORDER BY ID order the tests read. The amounts are stored as
                // DECIMAL(10, 2).
                Object[][] rows = {{1, "Apples", 12.5}, {2, "Pears", 7.25}, {3, "Plums", 30}};
                for (Object[] row : rows) {
                    insert.setObject(1, row[0]);
                    insert.setObject(2, row[1]);
                    insert.setObject(3, row[2]);
                    insert.executeUpdate();
                }
            }
        }
    }

    private static WorkbookDataCreator creator(String[] columnNames) throws Exception {
        WorkBook template = new WorkBook();
        // The table data XML names the H2 driver, the same URL and user, and a query ordered by
        // ID, so rows come out 1, 2, 3.
        template.putTableData("sales", (TableData) GeneralXMLTools.readStringAsXMLable("<TableData class=\""
                + DBTableData.class.getName() + "\"><Connection class=\"" + JDBCDatabaseConnection.class.getName()
                + "\"><JDBCDatabaseAttr driver=\"org.h2.Driver\" url=\"" + URL + "\" user=\"sa\" password=\"\"/></Connection>"
                + "<Query>SELECT ID, NAME, AMOUNT FROM SALES ORDER BY ID</Query></TableData>"));
        DirectExcelExportModel model = new DirectExcelExportModel();
        model.setDataSource(template);
        model.setDsName("sales");
        model.setSessionID("direct-export-test");
        model.setParameters(new HashMap<String, Object>());
        // With null, setColumnNames is not called, and the tests expect every query column in
        // query order.
        if (columnNames != null) {
            model.setColumnNames(columnNames);
        }
        return WorkbookDataCreator.build(model);
    }

    private static Sheet export(String[] columnNames) throws Exception {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        DirectExcelExportPool.getInstance().export(creator(columnNames), out);
        // Only the first sheet is read; the first test expects it to be named sheet0.
        return new XSSFWorkbook(new ByteArrayInputStream(out.toByteArray())).getSheetAt(0);
    }

    @Test
    void exportsRowsUnderColumnHeaders() throws Exception {
        Sheet sheet = export(null);
        assertEquals("sheet0", sheet.getSheetName());
        Row header = sheet.getRow(0);
        assertEquals("ID", header.getCell(0).getStringCellValue());
        assertEquals("NAME", header.getCell(1).getStringCellValue());
        assertEquals("AMOUNT", header.getCell(2).getStringCellValue());
        // Row 0 is the header, so a last row number of 3 means exactly the three table rows follow
        // it.
        assertEquals(3, sheet.getLastRowNum());
        // ID comes back as a numeric cell, compared as the double 1 with no tolerance.
        assertEquals(1, sheet.getRow(1).getCell(0).getNumericCellValue(), 0.0);
        assertEquals("Apples", sheet.getRow(1).getCell(1).getStringCellValue());
        assertEquals(12.5, sheet.getRow(1).getCell(2).getNumericCellValue(), 0.0);
        assertEquals("Plums", sheet.getRow(3).getCell(1).getStringCellValue());
        assertEquals(30, sheet.getRow(3).getCell(2).getNumericCellValue(), 0.0);
    }

    @Test
    void exportsOnlyTheChosenColumnsInTheirOrder() throws Exception {
        Sheet sheet = export(new String[]{"NAME", "ID"});
        assertEquals("NAME", sheet.getRow(0).getCell(0).getStringCellValue());
        assertEquals("ID", sheet.getRow(0).getCell(1).getStringCellValue());
        // Only the two chosen columns are written, so there is no third header cell.
        assertEquals(null, sheet.getRow(0).getCell(2));
        // Row 2 is the second data row, Pears with ID 2, now with NAME first.
        assertEquals("Pears", sheet.getRow(2).getCell(0).getStringCellValue());
        assertEquals(2, sheet.getRow(2).getCell(1).getNumericCellValue(), 0.0);
    }

    /**
     * The export leaves the inflate ratio that reading an uploaded workbook checks at its default.
     */
    @Test
    void anExportLeavesTheInflateRatioCheckOfWorkbookReadingAsItWas() throws Exception {
        export(null);
        // 0.01 is ZipSecureFile's default, so the test fails if an export leaves a different ratio
        // behind.
        assertEquals(0.01, ZipSecureFile.getMinInflateRatio(), 0.0);
    }

    /**
     * create() hands the bytes out by a weak reference only; the creator, which the pool holds
     * until it has taken them, keeps them through a collection.
     */
    @Test
    void createdBytesOutliveACollectionWhileTheCreatorLives() throws Exception {
        WorkbookDataCreator creator = creator(null);
        WeakReference<byte[]> data = creator.create();
        // System.gc is only a request. The test can pass with no collection, and it fails only if
        // a collection runs while the bytes are reachable through the weak reference alone.
        System.gc();
        assertNotNull(data.get());
        // reachabilityFence keeps creator strongly reachable up to this point. Without it, the JVM
        // could treat creator as unused after create and let the bytes be collected before the
        // assertion.
        Reference.reachabilityFence(creator);
    }

    /**
     * op=export&cmd=direct_excel with no session reaches the command's own way in: it asks for the
     * weblet of the request's template to open a session with. The program's template creators
     * check the licence and are left out, so a creator that only notes the path stands in their place.
     */
    @Test
    void directExcelWithoutSessionAsksForTheWebletOfItsTemplate() throws Exception {
        ReportServiceStarter.start();
        final List<String> asked = new ArrayList<String>();
        // The registered creator serves .cpt reportlet paths. It records the reportlet parameter
        // of each request it gets and returns null, so no weblet is made.
        WebServiceRegistry.registerWebletCreator(new AbstractWebletCreator() {
            public TemplatePathMarker[] queryPathMarker() {
                return new TemplatePathMarker[]{PathMarkerImpl.REPORTLET};
            }

            public FileExtension suffix() {
                return FileExtension.CPT;
            }

            public Weblet createWebletByRequest(HttpServletRequest request, HttpServletResponse response) {
                asked.add(request.getParameter("reportlet"));
                return null;
            }
        });
        final Map<String, String> parameters = new HashMap<String, String>();
        parameters.put("op", "export");
        parameters.put("cmd", "direct_excel");
        parameters.put("reportlet", "sales.cpt");
        parameters.put("dsName", "sales");
        // The request answers getParameter from the map and every other method with null. Any
        // method with a primitive return type on this route would throw NullPointerException on
        // unboxing.
        HttpServletRequest req = (HttpServletRequest) Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class[]{HttpServletRequest.class}, (proxy, method, args) ->
                        "getParameter".equals(method.getName()) ? parameters.get(args[0]) : null);

        // The response and the last argument are null. The list holding only sales.cpt shows the
        // weblet creator was asked exactly once, for the request's reportlet.
        WebServiceRegistry.getService("export").process(req, null, "export", null);
        assertEquals(Collections.singletonList("sales.cpt"), asked);
    }
}
