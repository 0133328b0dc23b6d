/*
 * Handles Excel import for data entry: readUpload pulls the file out of the request body, and
 * dealWithUploadExcel stores it under the session id in SmartFileManager and parses it with POI
 * into a workbook of report cells. Later calls parse the stored bytes again to list sheet names or
 * to give one sheet's display text as JSON, which is cached in SheetDataManager per session and
 * sheet. Parse failures surface as ExcelUploadException carrying a message string.
 */
package com.fr.write.web.excel;

import com.fr.json.JSONArray;
import com.fr.json.JSONObject;
import com.fr.main.TemplateWorkBook;
import com.fr.main.impl.WorkBook;
import com.fr.report.cell.DefaultTemplateCellElement;
import com.fr.report.worksheet.WorkSheet;
import com.fr.restriction.MemoryAlarmException;
import com.fr.web.core.upload.SmartFileManager;
import com.fr.web.utils.WebUtils;
import org.apache.poi.ss.usermodel.Cell;
import org.apache.poi.ss.usermodel.CellType;
import org.apache.poi.ss.usermodel.DataFormatter;
import org.apache.poi.ss.usermodel.DateUtil;
import org.apache.poi.ss.usermodel.Row;
import org.apache.poi.ss.usermodel.Sheet;
import org.apache.poi.ss.usermodel.Workbook;
import org.apache.poi.ss.usermodel.WorkbookFactory;
import org.apache.poi.ss.util.CellRangeAddress;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * 填报的Excel导入：读上传的Excel（按会话id暂存在 {@link SmartFileManager}），
 * 读成工作簿、sheet的名字或一张sheet的数据
 */
public class WebExcelUtils {

    /**
     * Markers that readUpload uses to split a multipart body by hand.
     */
    private static final String MULTIPART = "multipart/";
    private static final String BOUNDARY = "boundary=";
    private static final String FILE_NAME = "filename=\"";
    private static final String HEADER_END = "\r\n\r\n";

    private WebExcelUtils() {
    }

    /**
     * 上传的文件不能读成Excel，消息给用户看
     */
    public static class ExcelUploadException extends Exception {

        private static final long serialVersionUID = 1L;

        public ExcelUploadException(String message) {
            super(message);
        }
    }

    /**
     * 读请求上传的Excel：暂存在请求的会话id下（取sheet数据时再用），读成工作簿
     *
     * @param req 请求
     * @param res 响应
     * @return Excel读成的工作簿，每张sheet的单元格是Excel的值
     * @throws ExcelUploadException 没有上传文件或文件不是Excel
     * @throws SecurityException    上传的文件不是xls/xlsx
     * @throws MemoryAlarmException 内存不足
     */
    public static TemplateWorkBook dealWithUploadExcel(HttpServletRequest req, HttpServletResponse res)
            throws ExcelUploadException, MemoryAlarmException {
        byte[] content;
        try {
            // An IOException while reading the body becomes an ExcelUploadException with its
            // message; the SecurityException from the file name check is unchecked and passes
            // straight through.
            content = readUpload(req);
        } catch (IOException e) {
            throw new ExcelUploadException(e.getMessage());
        }
        // A null from readUpload (no file part, or a body that can't be split) and an empty body
        // are both reported as an empty upload.
        if (content == null || content.length == 0) {
            throw new ExcelUploadException("Fine-Engine_Report_Excel_Upload_Empty");
        }
        String sessionID = WebUtils.getHTTPRequestParameter(req, "sessionID");
        // Storing the new file and then dropping that session's cached sheet data keeps
        // getExcelConfigBySheet from answering with sheets of an earlier upload; without a session
        // id the file is parsed but not stored.
        if (sessionID != null) {
            SmartFileManager.getInstance().putFile(sessionID, content);
            SheetDataManager.getInstance().removeDataByKey(sessionID);
        }
        return readWorkBook(content);
    }

    /**
     * 把Excel读成工作簿：每张sheet一张报表，有值的单元格（合并的按合并的大小）成为报表的单元格
     *
     * @param content Excel文件的内容
     * @return 工作簿
     * @throws ExcelUploadException 内容不是Excel
     */
    public static TemplateWorkBook readWorkBook(byte[] content) throws ExcelUploadException {
        Workbook excel = openExcel(content);
        WorkBook book = new WorkBook();
        for (int i = 0; i < excel.getNumberOfSheets(); i++) {
            Sheet sheet = excel.getSheetAt(i);
            WorkSheet report = new WorkSheet();
            // POI's iterators visit only the rows and cells present in the file, and cells for
            // which readValue gives null are skipped.
            for (Row row : sheet) {
                for (Cell cell : row) {
                    Object value = readValue(cell);
                    if (value == null) {
                        continue;
                    }
                    // A span is found only for the top-left cell of a merged region; the element
                    // takes column, row, column span and row span, in that order.
                    int[] span = findSpan(sheet, cell.getRowIndex(), cell.getColumnIndex());
                    report.addCellElement(new DefaultTemplateCellElement(cell.getColumnIndex(), cell.getRowIndex(),
                            span[0], span[1], value));
                }
            }
            book.addReport(sheet.getSheetName(), report);
        }
        return book;
    }

    /**
     * 暂存的Excel的sheet的名字
     *
     * @param sessionID 会话id
     * @return 名字，没有暂存的Excel时为空
     * @throws ExcelUploadException 暂存的内容不是Excel
     */
    public static JSONArray getSheetNames(String sessionID) throws ExcelUploadException {
        JSONArray names = JSONArray.create();
        byte[] content = SmartFileManager.getInstance().getFile(sessionID);
        if (content == null) {
            return names;
        }
        Workbook excel = openExcel(content);
        for (int i = 0; i < excel.getNumberOfSheets(); i++) {
            names.put(excel.getSheetName(i));
        }
        return names;
    }

    /**
     * 暂存的Excel的一张sheet的数据：名字、行数、列数与按行的显示文本，读过的缓存在 {@link SheetDataManager}
     *
     * @param req        请求
     * @param res        响应
     * @param sessionID  会话id
     * @param sheetIndex sheet序号
     * @return 数据；没有暂存的Excel或没有这张sheet时只有 "error"
     * @throws ExcelUploadException 暂存的内容不是Excel
     */
    public static JSONObject getExcelConfigBySheet(HttpServletRequest req, HttpServletResponse res,
                                                   String sessionID, int sheetIndex) throws ExcelUploadException {
        // A cached result is returned without touching the stored file; only successful reads are
        // cached, so error answers are worked out again on each call.
        JSONObject cached = SheetDataManager.getInstance().getData(sessionID, sheetIndex);
        if (cached != null) {
            return cached;
        }
        JSONObject jo = JSONObject.create();
        byte[] content = SmartFileManager.getInstance().getFile(sessionID);
        if (content == null) {
            jo.put("error", "Fine-Engine_Report_Excel_Upload_Empty");
            return jo;
        }
        Workbook excel = openExcel(content);
        if (sheetIndex < 0 || sheetIndex >= excel.getNumberOfSheets()) {
            jo.put("error", "Fine-Engine_Report_Excel_Sheet_Not_Exist");
            return jo;
        }
        Sheet sheet = excel.getSheetAt(sheetIndex);
        DataFormatter formatter = new DataFormatter();
        JSONArray rows = JSONArray.create();
        int columnCount = 0;
        // Every row index up to the last one gets an array, an empty one for a missing row, so
        // rows[i] stays aligned with sheet row i.
        for (int r = 0; r <= sheet.getLastRowNum(); r++) {
            Row row = sheet.getRow(r);
            JSONArray texts = JSONArray.create();
            if (row != null) {
                // getLastCellNum is one past the last cell's index, so a row whose last cell is in
                // column C (index 2) gives 3 texts; missing cells inside the row become empty
                // strings.
                for (int c = 0; c < row.getLastCellNum(); c++) {
                    Cell cell = row.getCell(c);
                    texts.put(cell == null ? "" : formatter.formatCellValue(cell));
                }
                columnCount = Math.max(columnCount, row.getLastCellNum());
            }
            rows.put(texts);
        }
        jo.put("sheetName", sheet.getSheetName());
        jo.put("rowCount", sheet.getLastRowNum() + 1);
        jo.put("columnCount", columnCount);
        jo.put("data", rows);
        SheetDataManager.getInstance().putData(sessionID, sheetIndex, jo);
        return jo;
    }

    /**
     * WorkbookFactory picks the xls or xlsx reader from the content; any exception becomes the
     * same not-Excel message.
     */
    private static Workbook openExcel(byte[] content) throws ExcelUploadException {
        try {
            return WorkbookFactory.create(new ByteArrayInputStream(content));
        } catch (Exception e) {
            throw new ExcelUploadException("Fine-Engine_Report_Excel_Upload_Not_Excel");
        }
    }

    /**
     * 单元格的值：数字（日期格式的为日期）、文本、布尔，公式取算好的值；空的为null
     */
    static Object readValue(Cell cell) {
        CellType type = cell.getCellTypeEnum();
        // For a formula, the result stored in the file is read according to its result type, so
        // nothing is recalculated.
        if (type == CellType.FORMULA) {
            type = cell.getCachedFormulaResultTypeEnum();
        }
        switch (type) {
            case NUMERIC:
                return DateUtil.isCellDateFormatted(cell) ? cell.getDateCellValue() : (Object) cell.getNumericCellValue();
            case STRING:
                String text = cell.getStringCellValue();
                // An empty string counts as no value, like blank and error cells, which fall to
                // the default branch.
                return text.length() == 0 ? null : text;
            case BOOLEAN:
                return cell.getBooleanCellValue();
            default:
                return null;
        }
    }

    /**
     * 单元格所在合并区域的列数、行数，不在合并区域里为1、1
     */
    private static int[] findSpan(Sheet sheet, int row, int column) {
        // Only a region whose top-left corner is this cell matches: rows 1 to 2 and columns 1 to 3
        // give {3, 2} for the cell at row 1, column 1, and the region's other cells get {1, 1}.
        for (int i = 0; i < sheet.getNumMergedRegions(); i++) {
            CellRangeAddress region = sheet.getMergedRegion(i);
            if (region.getFirstRow() == row && region.getFirstColumn() == column) {
                return new int[]{region.getLastColumn() - column + 1, region.getLastRow() - row + 1};
            }
        }
        return new int[]{1, 1};
    }

    /**
     * 上传的文件内容：multipart 请求取第一个文件部分，其它请求取整个请求体
     *
     * @throws SecurityException 上传的文件名不是xls/xlsx
     */
    static byte[] readUpload(HttpServletRequest req) throws IOException {
        // The whole body is read into memory first; a request that is not multipart is taken to be
        // the raw file itself.
        byte[] body = readAll(req.getInputStream());
        String contentType = req.getContentType();
        if (contentType == null || !contentType.toLowerCase().startsWith(MULTIPART)) {
            return body;
        }
        int b = contentType.indexOf(BOUNDARY);
        if (b < 0) {
            return null;
        }
        // For the content type multipart/form-data; boundary="abc"; charset=x, the text after
        // boundary= loses its quotes, is cut at the first semicolon and trimmed, giving the
        // delimiter --abc.
        String boundary = "--" + contentType.substring(b + BOUNDARY.length()).replace("\"", "").split(";")[0].trim();
        // ISO-8859-1 maps each byte to one char and back, so indexes in the text are byte offsets
        // and the cut-out part converts back to the exact file bytes.
        String text = new String(body, StandardCharsets.ISO_8859_1);
        int start = 0;
        while ((start = text.indexOf(boundary, start)) >= 0) {
            int headerStart = start + boundary.length();
            int headerEnd = text.indexOf(HEADER_END, headerStart);
            if (headerEnd < 0) {
                return null;
            }
            String headers = text.substring(headerStart, headerEnd);
            // A part ends at CRLF followed by the next delimiter; that CRLF belongs to the
            // delimiter, not to the file content.
            int next = text.indexOf("\r\n" + boundary, headerEnd);
            if (next < 0) {
                return null;
            }
            // Parts without a filename, such as plain form fields, are skipped; the first part
            // that has one is the only file returned, once its name passes checkFileName.
            int f = headers.indexOf(FILE_NAME);
            if (f >= 0) {
                String fileName = headers.substring(f + FILE_NAME.length(), headers.indexOf('"', f + FILE_NAME.length()));
                checkFileName(fileName);
                return text.substring(headerEnd + HEADER_END.length(), next).getBytes(StandardCharsets.ISO_8859_1);
            }
            // Skipping the CRLF puts the search at the next delimiter, which starts the next part.
            start = next + 2;
        }
        return null;
    }

    private static void checkFileName(String fileName) {
        // Only the name's extension is checked, ignoring case, so report.XLSX passes; openExcel
        // judges the content later.
        String lower = fileName.toLowerCase();
        if (!lower.endsWith(".xls") && !lower.endsWith(".xlsx")) {
            throw new SecurityException("Fine-Engine_Report_Excel_Upload_Type_Forbidden");
        }
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        int n;
        while ((n = in.read(buffer)) != -1) {
            out.write(buffer, 0, n);
        }
        return out.toByteArray();
    }
}
