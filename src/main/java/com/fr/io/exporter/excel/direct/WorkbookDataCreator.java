/*
 * Exports the rows of one database-backed dataset straight into a streaming Excel workbook and
 * hands the serialized bytes out as a lazily created value. Construction resolves the dataset and
 * renders its SQL with parameters. create() then opens a connection, runs the query and calls
 * generateWorkbook, which starts two pool threads: a loader that copies result-set rows into a
 * bounded queue, and an exporter that drains the queue into sheets. The threads share the queue,
 * the row counters, the completion and error flags, and the column index array guarded by a
 * read-write lock, while a latch lets the calling thread wait for the exporter. create() refuses
 * to run once an exporter has finished on the instance, and it always releases connection, threads
 * and workbook on the way out.
 */
package com.fr.io.exporter.excel.direct;

import com.fr.base.ParameterMapNameSpace;
import com.fr.base.TableData;
import com.fr.base.TemplateUtils;
import com.fr.data.api.TableDataAssist;
import com.fr.data.core.db.DBUtils;
import com.fr.data.core.db.dialect.Dialect;
import com.fr.data.core.db.dialect.DialectFactory;
import com.fr.data.impl.DBTableData;
import com.fr.general.DateUtils;
import com.fr.general.GeneralContext;
import com.fr.general.GeneralUtils;
import com.fr.general.data.TableDataException;
import com.fr.intelli.record.Focus;
import com.fr.intelli.record.Original;
import com.fr.io.exporter.ExportSessionManager;
import com.fr.locale.InterProviderFactory;
import com.fr.log.FineLoggerFactory;
import com.fr.record.analyzer.EnableMetrics;
import com.fr.script.Calculator;
import com.fr.stable.ArrayUtils;
import com.fr.stable.ParameterProvider;
import com.fr.stable.StringUtils;
import com.fr.stable.collections.lazy.LazyValueCreator;
import com.fr.stable.script.NameSpace;
import org.apache.poi.ss.usermodel.Cell;
import org.apache.poi.ss.usermodel.CellStyle;
import org.apache.poi.ss.usermodel.Row;
import org.apache.poi.ss.usermodel.Sheet;
import org.apache.poi.ss.usermodel.Workbook;
import org.apache.poi.xssf.streaming.SXSSFWorkbook;
import com.fr.web.core.SessionPoolManager;
import com.fr.web.core.TemplateSessionIDInfo;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.Reader;
import java.lang.ref.WeakReference;
import java.math.BigDecimal;
import java.math.BigInteger;
import java.sql.Clob;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.sql.Statement;
import java.sql.Time;
import java.text.Format;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.locks.ReadWriteLock;
import java.util.concurrent.locks.ReentrantReadWriteLock;

@EnableMetrics
public class WorkbookDataCreator implements LazyValueCreator<WeakReference<byte[]>> {

    /**
     * A sheet holds at most this many rows including its header row, so with rowStart at 1 each
     * sheet gets 999,999 data rows.
     */
    private static final int ROW_COUNT_LIMIT = 1000000;
    private static final int COL_COUNT_LIMIT = 16384;
    private static final String SHEET_PREFIX = "sheet";
    /**
     * Used to cut dates down to whole seconds when the chosen pattern shows no milliseconds.
     */
    private static final long MILLISECOND_PER_SEC = 1000L;

    /**
     * Bounded to 1000 rows in the constructor, so the loader blocks in put() whenever the exporter
     * falls that far behind, which caps memory.
     */
    private final LinkedBlockingQueue<DirectExcelRow> queue;
    /**
     * Two threads, one for the loader and one for the exporter, so both tasks run at the same
     * time.
     */
    private final ExecutorService executor = Executors.newFixedThreadPool(2);
    /**
     * Counted down once by the exporter, whether it succeeds or fails; generateWorkbook waits on
     * it, and a count of zero also makes create() refuse to run again.
     */
    private final CountDownLatch writable = new CountDownLatch(1);
    private final DirectExcelExportModel model;

    /**
     * Written by the loader thread and read by the exporter thread; volatile makes the writes
     * visible across the two.
     */
    private volatile boolean loadCompleted = false;
    private volatile Exception loadError = null;
    private volatile Exception exportError = null;

    private DBTableData tableData;
    private SXSSFWorkbook workbook;
    private Sheet currentSheet;
    private String sql;
    private int currentSheetIndex = 0;
    private int rowStart = 0;
    private Integer[] colIndex;
    // create() hands the bytes out weakly; this keeps them while the creator lives
    private byte[] data;

    /**
     * The loader counts rows read and the exporter counts rows written; the exporter stops only
     * when loading is complete and both counts match.
     */
    private final AtomicInteger dataRowCount = new AtomicInteger(0);
    private final AtomicInteger exportedRowCount = new AtomicInteger(0);
    /**
     * Guards colIndex, which createSheet rewrites on the exporter thread while the loader reads
     * it.
     */
    private final ReadWriteLock readWriteLock = new ReentrantReadWriteLock();

    public static WorkbookDataCreator build(DirectExcelExportModel model) throws Exception{
        return new WorkbookDataCreator(model);
    }

    private WorkbookDataCreator(DirectExcelExportModel model) throws Exception {
        this.model = model;
        // Capacity 1000 bounds how many loaded rows can wait for export.
        this.queue = new LinkedBlockingQueue<DirectExcelRow>(1000);
        init();
    }

    @Override
    public WeakReference<byte[]> create() throws Exception {
        // The latch reaches zero only after an exporter has run, so a second call fails here
        // before opening another connection.
        if (writable.getCount() == 0) {
            throw new RuntimeException("[LARGE EXCEL EXPORTER]Creator can't be reused.");
        }
        Connection connection = tableData.getDatabase().createConnection();
        if (invalidConnection(connection)) {
            throw new TableDataException(InterProviderFactory.getProvider().getLocText("Fine-Engine_Utils_Can_Not_Create_Connection") + ":" + tableData.getDatabase().toString());
        }
        Statement statement;
        ResultSet resultSet;
        // Stored procedures go through the dialect's remote call, which returns the statement and
        // the result set as the first two array elements; auto-commit is switched off before that
        // call.
        if (DBUtils.isProcedure(sql)) {
            connection.setAutoCommit(false);
            Dialect dialect = DialectFactory.generateDialect(connection);
            Object[] objects = dialect.remoteProcedureCall(connection, sql);
            statement = (Statement) objects[0];
            resultSet = (ResultSet) objects[1];
        } else {
            Dialect dialect = DialectFactory.generateDialect(connection);
            statement = dialect.createStatement(connection, sql);
            resultSet = dialect.executeQuery(statement, sql, connection);
        }

        ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
        try {
            // Builds the whole workbook, then serializes it; the byte array is kept in the data
            // field so the weak reference stays reachable while this creator is.
            generateWorkbook(resultSet).write(outputStream);
            return new WeakReference<byte[]>(data = outputStream.toByteArray());
        } finally {
            // Runs on success and on failure: logs the size written so far, closes the statement,
            // connection and result set, and shuts down the threads and the workbook via
            // dispose().
            FineLoggerFactory.getLogger().info("[LARGE EXCEL EXPORTER]Excel data size of {} is: {}", model.getDsName(), GeneralUtils.formatBytesSize(outputStream.size()));
            outputStream.flush();
            outputStream.close();
            DBUtils.close(statement);
            DBUtils.close(connection);
            DBUtils.close(resultSet);
            dispose();
        }
    }

    private boolean invalidConnection(Connection connection) {
        return connection == null;
    }

    /**
     * Looks the dataset up by name on the model's data source first and falls back to
     * TableDataAssist. Only DBTableData is accepted, since export needs a SQL query and its
     * database.
     */
    private void init() throws Exception {
        if (model == null) {
            return;
        }
        TableData tableData = model.getDataSource().getTableData(model.getDsName()) != null ? model.getDataSource().getTableData(model.getDsName()) :
                TableDataAssist.getTableData(model.getDataSource(), model.getDsName());
        if (tableData instanceof DBTableData) {
            this.tableData = (DBTableData)tableData;
            final Calculator calculator = Calculator.createCalculator();
            renderSql(calculator, prepareParameterNameSpace(calculator));
        } else {
            throw new Exception("[LARGE EXCEL EXPORTER]" + tableData.getClass().getSimpleName() + " is not support to export by this way!");
        }
    }

    /**
     * The parameter namespace is pushed only for the rendering of the query template and removed
     * in finally, so the calculator is left as it was even if rendering throws.
     */
    private void renderSql(Calculator calculator, NameSpace nameSpace) {
        try {
            calculator.pushNameSpace(nameSpace);
            sql = processSql(TemplateUtils.renderTpl(calculator, tableData.getQuery()));
        } finally {
            calculator.removeNameSpace(nameSpace);
        }
    }

    /**
     * Starts from the model's parameters, or an empty map when there are none, and adds each
     * dataset parameter default whose name is not already present. Values passed by the caller
     * therefore win over the dataset's own defaults. The map returned by model.getParameters()
     * receives these entries.
     */
    private NameSpace prepareParameterNameSpace(Calculator calculator) {
        Map parameters = model.getParameters() == null ? new HashMap() : model.getParameters();
        ParameterProvider[] parameterProviders = tableData.getParameters(calculator);
        if (!ArrayUtils.isEmpty(parameterProviders)) {
            for (ParameterProvider parameterProvider : parameterProviders) {
                if (!parameters.containsKey(parameterProvider.getName())) {
                    parameters.put(parameterProvider.getName(), parameterProvider.getValue());
                }
            }
        }
        return ParameterMapNameSpace.create(parameters);
    }

    /**
     * Returns the SQL unchanged; its only effect is to log the statement that will run.
     */
    private String processSql(String sql) {
        FineLoggerFactory.getLogger().info("[LARGE EXCEL EXPORTER]Direct export SQL:{}", sql);
        return sql;
    }

    /**
     * Builds a key from the template path, the rendered SQL and the chosen column names. For
     * example path "a.cpt", SQL "select 1" and columns [x, y] give "a.cpt[select 1][x,y]". Without
     * session info the SQL alone is the key, and with no column names the trailing bracket part is
     * empty.
     */
    public String getKey() {
        String[] colNames = model.getColumnNames();
        TemplateSessionIDInfo sessionIDInfo = SessionPoolManager.getSessionIDInfor(model.getSessionID(), TemplateSessionIDInfo.class);
        if (sessionIDInfo != null) {
            String path = sessionIDInfo.getRelativePath();
            StringBuilder sb = new StringBuilder();
            if (ArrayUtils.isNotEmpty(colNames)) {
                sb.append("[");
                for (int i = 0; i < colNames.length; i++) {
                    if (i < colNames.length - 1) {
                        sb.append(colNames[i]).append(",");
                    } else {
                        sb.append(colNames[i]).append("]");
                    }
                }
            }
            return path.concat("[").concat(sql).concat("]").concat(sb.toString());
        }
        return sql;
    }

    @Focus(id = "com.fr.export.ds ", text = "FR-Engine_DS-Export", source = Original.EMBED)
    public Workbook generateWorkbook(ResultSet resultSet) throws Exception {
        if (resultSet == null) {
            throw new Exception("ResultSet not available");
        }
        // Start time, used to log how long the export took.
        long time = System.currentTimeMillis();
        FineLoggerFactory.getLogger().info("[LARGE EXCEL EXPORTER]Start export " + model.getDsName() + " to excel...");
        // A streaming workbook that keeps a window of 100 rows in memory and flushes older rows to
        // temporary storage; dispose() removes that storage.
        workbook = new SXSSFWorkbook(100);
        // Creating the first sheet also fills colIndex and sets rowStart to 1. Both must be set
        // before process() starts the loader, which reads them.
        currentSheet = createSheet(resultSet, SHEET_PREFIX + currentSheetIndex);
        try {
            ExportSessionManager.getInstance().addExportSession(model.getSessionID(), "excel");
            process(resultSet);
            // Blocks until the exporter counts down the latch. Loader failures reach this thread
            // through the exporter, which rethrows loadError and stores it as exportError.
            writable.await();
            if (exportError != null) {
                throw new Exception("[LARGE EXCEL EXPORTER]Export to excel failed.", exportError);
            }
            FineLoggerFactory.getLogger().info("[LARGE EXCEL EXPORTER]Export to excel completed! Takes " + (System.currentTimeMillis() - time) + "ms");
            return workbook;
        } catch (InterruptedException e) {
            FineLoggerFactory.getLogger().error(e.getMessage(), e);
            Thread.currentThread().interrupt();
            throw e;
        }
    }

    /**
     * Schedules the loader and the exporter on the two-thread pool and returns at once; completion
     * is signalled through the latch.
     */
    private void process(ResultSet resultSet) throws Exception {
        executor.execute(new ExcelRowDataLoader(resultSet));
        executor.execute(new ExcelRowExporter(resultSet));
    }

    /**
     * Producer side: reads every result-set row, builds a DirectExcelRow with sheet index and row
     * number already assigned, and puts it on the queue.
     */
    private class ExcelRowDataLoader implements Runnable {
        /**
         * Read at construction, after the first sheet has set rowStart to 1, so data rows start
         * just below the header row.
         */
        int row = rowStart;
        int sheetIndex = 0;
        ResultSet resultSet;
        String originalCharsetName = tableData.getDatabase().getOriginalCharsetName();
        String newCharsetName = tableData.getDatabase().getNewCharsetName();
        /**
         * Charset conversion of string values is enabled only when the database defines a
         * non-empty original charset.
         */
        boolean cs = originalCharsetName != null && originalCharsetName.length() > 0;

        ExcelRowDataLoader(ResultSet resultSet) {
            this.resultSet = resultSet;
        }

        @Override
        public void run() {
            try {
                while (resultSet.next()) {
                    DirectExcelRow excelRow = new DirectExcelRow();
                    List<DirectExcelCell> cells = new ArrayList<DirectExcelCell>();
                    for (int i = 0; i < colIndex.length; i++) {
                        DirectExcelCell cell = new DirectExcelCell();
                        cell.setSheetIndex(sheetIndex);
                        cell.setColumn(i);
                        cell.setRow(row);
                        // Reads colIndex under the read lock because the exporter thread may
                        // replace the array while creating a new sheet.
                        readWriteLock.readLock().lock();
                        Integer columnIndex;
                        try {
                            columnIndex = colIndex[i];
                        } finally {
                            readWriteLock.readLock().unlock();
                        }
                        Object value = resultSet.getObject(columnIndex);
                        if (cs && value instanceof String) {
                            value = DBUtils.changeCharset((String) value, originalCharsetName, newCharsetName);
                        }
                        // Null becomes an empty string, which the exporter writes as a blank cell.
                        cell.setValue(value == null ? "" : value);
                        cells.add(cell);
                    }
                    excelRow.setRow(row);
                    excelRow.setRowCells(cells.toArray(new DirectExcelCell[0]));
                    excelRow.setSheetIndex(sheetIndex);
                    queue.put(excelRow);
                    // continue on a new sheet once the row limit of the current one is reached
                    if (row > ROW_COUNT_LIMIT - (rowStart + 1)) {
                        row = rowStart;
                        sheetIndex++;
                    } else {
                        row++;
                    }
                    // Counted after the row is queued. loadCompleted is set only after the last
                    // increment, so the exporter's equality check cannot end early.
                    dataRowCount.getAndIncrement();
                }
                loadCompleted = true;
                FineLoggerFactory.getLogger().info("[LARGE EXCEL EXPORTER]ResultSet data load completed, rows from database:{}", dataRowCount);
            } catch (Throwable e) {
               // Any failure, errors included, is stored for the exporter to rethrow; the loop
               // then stops and loadCompleted stays false.
               loadError = new Exception(e);
            }
        }
    }

    /**
     * Consumer side: drains the queue onto the workbook until loading is complete and every loaded
     * row has been written, or until the loader reports an error.
     */
    private class ExcelRowExporter implements Runnable {

        ResultSet resultSet;
        /**
         * Cell styles cached per date pattern, so each pattern gets one workbook style instead of
         * one style per cell.
         */
        private final Map<String, CellStyle> dateStyles = new HashMap<String, CellStyle>();

        ExcelRowExporter(ResultSet resultSet) {
            this.resultSet = resultSet;
        }

        @Override
        public void run() {
            try {
                while (true) {
                    if (loadError != null) {
                        throw loadError;
                    }
                    // poll() does not block, so the loop keeps spinning and checking loadError and
                    // completion while the queue is empty.
                    DirectExcelRow row = queue.poll();
                    if (row != null) {
                        exportRow(row);
                        exportedRowCount.getAndIncrement();
                    } else {
                        if (completed()) {
                            FineLoggerFactory.getLogger().info("[LARGE EXCEL EXPORTER]Export completed, rows exported to excel is:{}", exportedRowCount.get());
                            return;
                        }
                    }
                }
            } catch (Exception e) {
                exportError = e;
                throw new RuntimeException("[LARGE EXCEL EXPORTER]Something wrong when export, it may export an uncompleted file......", e);
            } finally {
                // Counted down on every exit path, so generateWorkbook never waits forever after
                // an exporter failure.
                writable.countDown();
            }
        }

        private boolean completed() {
            return loadCompleted && exportedRowCount.get() == dataRowCount.get();
        }

        private void exportRow(DirectExcelRow row) {
            // Rows arrive in loader order and the sheet index only grows by one at a time, so one
            // increment is enough to catch up. Creating the sheet writes its header row and
            // recomputes colIndex.
            if (row.getSheetIndex() > currentSheetIndex) {
                currentSheetIndex++;
                currentSheet = createSheet(resultSet, SHEET_PREFIX + currentSheetIndex);
            }
            Row excelRow = currentSheet.createRow(row.getRow());
            for (DirectExcelCell cell : row.getRowCells()) {
                Cell excelCell = excelRow.createCell(cell.getColumn());
                setCellValue(excelCell, cell.getValue());
            }
        }

        /**
         * Numbers become numeric cells via double, where 0 and 4 are POI's numeric and boolean
         * cell type codes. BigDecimal and BigInteger are converted directly, and other Number
         * types go through their string form. Dates get a formatted style, CLOBs are read into
         * text, and everything else becomes a string.
         */
        private void setCellValue(Cell excelCell, Object value) {
            if (value instanceof BigDecimal) {
                excelCell.setCellType(0);
                excelCell.setCellValue(((BigDecimal) value).doubleValue());
            } else if (value instanceof BigInteger) {
                excelCell.setCellType(0);
                excelCell.setCellValue(((BigInteger) value).doubleValue());
            } else if (value instanceof Number) {
                excelCell.setCellType(0);
                excelCell.setCellValue(Double.parseDouble(String.valueOf(value)));
            } else if (value instanceof Boolean) {
                excelCell.setCellType(4);
                excelCell.setCellValue(((Boolean) value).booleanValue());
            } else if (value instanceof Date) {
                setDateValue(excelCell, (Date) value);
            } else if (value instanceof Clob) {
                setClobValue(excelCell, (Clob) value);
            } else {
                evalStringCellValue(excelCell, value);
            }
        }

        /**
         * Reads the character stream in 1024-char chunks until read() returns no more characters
         * and writes the joined text; a read failure aborts the export through the
         * RuntimeException.
         */
        private void setClobValue(Cell excelCell, Clob value) {
            try {
                StringBuilder clobBuilder = new StringBuilder();
                try (Reader reader = value.getCharacterStream()) {
                    char[] clobBuffer = new char[1024];
                    int length;
                    while ((length = reader.read(clobBuffer)) > 0) {
                        clobBuilder.append(new String(clobBuffer, 0, length));
                    }
                }
                excelCell.setCellValue(clobBuilder.toString());
            } catch (Exception e) {
                FineLoggerFactory.getLogger().error(e.getMessage());
                throw new RuntimeException(e);
            }
        }

        private void setDateValue(Cell excelCell, Date value) {
            SimpleDateFormat defaultDateFormat = (SimpleDateFormat) getDefaultDateFormat(value);
            CellStyle dateStyle = dateStyles.get(defaultDateFormat.toPattern());
            if (dateStyle == null) {
                dateStyle = workbook.createCellStyle();
                dateStyle.setDataFormat(workbook.createDataFormat().getFormat(defaultDateFormat.toPattern()));
                dateStyles.put(defaultDateFormat.toPattern(), dateStyle);
            }
            excelCell.setCellStyle(dateStyle);
            // Without milliseconds in the pattern the value is cut to whole seconds, for example
            // 1500 ms becomes 1000 ms. The Date object from the row is changed in place.
            if (!StringUtils.contains(defaultDateFormat.toPattern(), "SSS")) {
                value.setTime(value.getTime() / MILLISECOND_PER_SEC * MILLISECOND_PER_SEC);
            }
            excelCell.setCellValue(value);
        }

        /**
         * Time values use the time format. For other dates the default date-time format decides: a
         * value that prints ending in 00:00:00, such as a midnight date, gets date-only
         * "yyyy-MM-dd", and anything else gets date and time.
         */
        private Format getDefaultDateFormat(Date date) {
            if (date instanceof Time) {
                return DateUtils.TIMEFORMAT;
            }
            String string = GeneralContext.getDefaultValues().getDateTimeFormat().format(date);
            return string.endsWith("00:00:00")
                    ? new SimpleDateFormat("yyyy-MM-dd")
                    : new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        }

        /**
         * An empty string, which is how nulls arrive from the loader, leaves the cell blank.
         */
        private void evalStringCellValue(Cell excelCell, Object value) {
            String valueString = value.toString();
            if (StringUtils.isNotEmpty(valueString)) {
                excelCell.setCellValue(valueString);
            }
        }
    }

    /**
     * Called from create()'s finally block. It clears any undrained rows, stops the pool from
     * accepting tasks without waiting for running ones, and releases the workbook's temporary data
     * before closing it.
     */
    public void dispose() {
        queue.clear();
        executor.shutdown();
        if (workbook != null) {
            try {
                workbook.dispose();
                workbook.close();
            } catch (IOException e) {
                FineLoggerFactory.getLogger().error(e.getMessage(), e);
            }
        }
    }

    /**
     * Builds a named sheet with a header in row 0 and recomputes colIndex from the result set's
     * column labels. Header text is the column label, or the label's entry in the model's column
     * name map when that map exists.
     */
    private Sheet createSheet(ResultSet resultSet, String name) {
        Sheet sheet = workbook.createSheet(name);
        try {
            String[] colNames = model.getKeyArrayOfColNamesMap();
            ResultSetMetaData metaData = resultSet.getMetaData();
            String[] resultSetColName = new String[metaData.getColumnCount()];
            for (int i = 0; i < metaData.getColumnCount(); i++) {
                resultSetColName[i] = metaData.getColumnLabel(i + 1);
            }
            if (!ArrayUtils.isEmpty(colNames)) {
                setColIndexWithPreferColNames(colNames, resultSetColName);
            } else {
                setColIndexByDefault(resultSetColName);
            }
            Row row = sheet.createRow(0);
            // Data rows start at 1 because row 0 holds the header.
            rowStart = 1;
            if (model.getColNamesMap() == null) {
                for (int i = 0; i < colIndex.length; i++) {
                    Cell cell = row.createCell(i);
                    cell.setCellValue(metaData.getColumnLabel(colIndex[i]));
                }
            } else {
                for (int i = 0; i < colIndex.length; i++) {
                    Cell cell = row.createCell(i);
                    cell.setCellValue((String) model.getColNamesMap().get(metaData.getColumnLabel(colIndex[i])));
                }
            }
        } catch (SQLException e) {
            FineLoggerFactory.getLogger().error(e.getMessage());
            throw new RuntimeException(e);
        }
        FineLoggerFactory.getLogger().info("[LARGE EXCEL EXPORTER]" + name + " is created.");
        return sheet;
    }

    /**
     * Maps requested names to 1-based result-set positions in the order the names are requested.
     * For example, requesting [B, A] against columns [A, B, C] gives [2, 1]. The linked set drops
     * repeated positions and keeps their first place. Throws when no requested name matches any
     * column.
     */
    private void setColIndexWithPreferColNames(String[] colNames, String[] resultSetColumns) {
        Set<Integer> indexSet = new LinkedHashSet<Integer>();
        for (String colName : colNames) {
            for (int k = 0; k < resultSetColumns.length; k++) {
                if (resultSetColumns[k].equals(colName)) {
                    indexSet.add(k + 1);
                }
            }
        }
        if (indexSet.isEmpty()) {
            throw new RuntimeException("[LARGE EXCEL EXPORTER]NO correct column selected for exportation!");
        }
        readWriteLock.writeLock().lock();
        try {
            colIndex = indexSet.toArray(new Integer[0]);
        } finally {
            readWriteLock.writeLock().unlock();
        }
    }

    /**
     * Selects every result-set column in its own order, giving positions 1 to n.
     */
    private void setColIndexByDefault(String[] resultSetColumns) {
        readWriteLock.writeLock().lock();
        try {
            colIndex = new Integer[resultSetColumns.length];
            for (int i = 0; i < colIndex.length; i++) {
                colIndex[i] = i + 1;
            }
        } finally {
            readWriteLock.writeLock().unlock();
        }
    }
}
