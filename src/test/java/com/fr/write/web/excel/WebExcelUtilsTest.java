/*
 * Tests reading an uploaded Excel workbook kept per session: its sheet names, one sheet's data as
 * JSON, and the whole file turned into a template workbook. The uploaded bytes are put into
 * SmartFileManager under a fixed session key, and sheet data is cached in SheetDataManager under
 * the same key. Both are removed after each test so no test sees another's upload or cache.
 */
package com.fr.write.web.excel;

import com.fr.json.JSONArray;
import com.fr.json.JSONObject;
import com.fr.main.TemplateWorkBook;
import com.fr.report.elementcase.ElementCase;
import com.fr.web.core.upload.SmartFileManager;
import org.apache.poi.xssf.usermodel.XSSFSheet;
import org.apache.poi.xssf.usermodel.XSSFWorkbook;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

import java.io.ByteArrayOutputStream;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

/**
 * Excel import of a filled-in report: the uploaded Excel kept for the session, its sheet names and
 * the data of one sheet (imp_get_sheet_names, imp_get_sheet_data, clean_excel_cache).
 */
class WebExcelUtilsTest {

    /**
     * Key shared by the upload store and the sheet data cache.
     */
    private static final String SESSION = "test-session";

    @AfterEach
    void clean() {
        SmartFileManager.getInstance().removeFile(SESSION);
        SheetDataManager.getInstance().removeDataByKey(SESSION);
    }

    /**
     * Two sheets: Sales with "Region" in A1 and 12.5 in B1, and Empty with no rows.
     */
    private static byte[] excel() throws Exception {
        XSSFWorkbook book = new XSSFWorkbook();
        XSSFSheet sales = book.createSheet("Sales");
        sales.createRow(0).createCell(0).setCellValue("Region");
        sales.getRow(0).createCell(1).setCellValue(12.5);
        book.createSheet("Empty");
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        book.write(out);
        return out.toByteArray();
    }

    @Test
    void readsSheetNamesAndSheetDataOfTheUploadedExcel() throws Exception {
        SmartFileManager.getInstance().putFile(SESSION, excel());
        assertEquals("[\"Sales\",\"Empty\"]", WebExcelUtils.getSheetNames(SESSION).toString());

        // Index 0 is Sales; its first row has two cells, hence a columnCount of 2.
        JSONObject sheet = WebExcelUtils.getExcelConfigBySheet(null, null, SESSION, 0);
        assertEquals("Sales", sheet.getString("sheetName"));
        assertEquals(2, sheet.getInt("columnCount"));
        assertEquals("Region", ((JSONArray) sheet.optJSONArray("data").get(0)).getString(0));
        // read once, then served from the cache until the cache is cleaned
        assertSame(sheet, WebExcelUtils.getExcelConfigBySheet(null, null, SESSION, 0));
    }

    @Test
    void readsTheExcelAsAWorkBookForTheImport() throws Exception {
        TemplateWorkBook book = WebExcelUtils.readWorkBook(excel());
        assertEquals(2, book.getReportCount());
        assertEquals("Sales", book.getReportName(0));
        ElementCase sales = (ElementCase) book.getTemplateReport(0);
        // getCellElement takes the column first: (1, 0) is B1, holding 12.5.
        assertEquals("Region", sales.getCellElement(0, 0).getValue());
        assertEquals(12.5, sales.getCellElement(1, 0).getValue());
    }

    @Test
    void refusesAFileThatIsNotExcel() {
        // Bytes that are not a workbook are refused with ExcelUploadException.
        assertThrows(WebExcelUtils.ExcelUploadException.class,
                () -> WebExcelUtils.readWorkBook("plain text".getBytes()));
    }

    @Test
    void answersAnErrorWithoutAnUploadedExcel() throws Exception {
        // Nothing is uploaded under SESSION: the sheet data answers with an error key and the
        // names array is empty.
        JSONObject sheet = WebExcelUtils.getExcelConfigBySheet(null, null, SESSION, 0);
        assertTrue(sheet.has("error"));
        assertEquals(0, WebExcelUtils.getSheetNames(SESSION).length());
    }
}
