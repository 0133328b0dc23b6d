/*
 * Renders a rectangular clip of a web report case as an HTML table tree: a fixed-layout table
 * sized to the clip's columns, one col per column, and one tr per row. Each row holds the cells
 * that start inside the clip's columns, and each cell becomes a td through the given
 * CellHtmlWriter. The calculator used for the cells is bound to the request's session. The
 * dealWithTrTag and dealWithTdTag hooks stamp indices on rows and cells, and subclasses can extend
 * them.
 */
package com.fr.web.core;

import com.fr.json.JSONException;
import com.fr.log.FineLoggerFactory;
import com.fr.report.cell.CellElement;
import com.fr.report.cell.ResultCellElement;
import com.fr.script.Calculator;
import com.fr.stable.html.Tag;
import com.fr.stable.web.Repository;
import com.fr.stable.web.SessionProvider;
import com.fr.web.RepositoryHelper;
import com.fr.web.core.reportcase.WebReportCase;
import com.fr.web.output.html.chwriter.CellHtmlWriter;
import com.fr.web.output.html.chwriter.HtmlWriteCellBox;

import java.awt.Rectangle;
import java.util.Iterator;

/**
 * 把报表块中的一个区域写成html表格
 */
public class HTMLWriter {

    public HTMLWriter() {
    }

    /**
     * 把报表块中tableClip区域（列、行）写成表格
     *
     * @param wrc        报表块
     * @param tableClip  区域：x、y为起始列、行，width、height为列数、行数
     * @param pageNum    页码
     * @param hrtwi      单元格的写法
     * @param loc        请求环境
     * @param isExplorer 是否在浏览器中显示
     * @param isWrite    是否填报
     * @param isExport   是否导出
     * @param fileType   导出的文件类型
     * @return 表格
     */
    protected Tag clipReport2Html(WebReportCase wrc, Rectangle tableClip, int pageNum, CellHtmlWriter hrtwi, Repository loc,
                                  boolean isExplorer, boolean isWrite, boolean isExport, String fileType) {
        // The total width of the clip's columns sets the table width; with table-layout fixed, the
        // col widths below decide the width of each column.
        int tableWidth = wrc.getColumnWidth(tableClip.x, tableClip.width);
        Tag table = new Tag("table").cls("x-table").attr("cellSpacing", "0").attr("cellPadding", "0")
                .css("width", tableWidth + "px").css("table-layout", "fixed").css("border-collapse", "collapse");
        hrtwi.setTablePosition(table);
        Tag colgroup = new Tag("colgroup");
        for (int col = tableClip.x; col < tableClip.x + tableClip.width; col++) {
            colgroup.sub(new Tag("col").css("width", wrc.getColumnPixWidth(col) + "px"));
        }
        table.sub(colgroup);
        Tag body = new Tag("tbody");
        table.sub(body);
        Calculator calculator = createCalculator(loc);
        for (int row = tableClip.y; row < tableClip.y + tableClip.height; row++) {
            Tag tr = new Tag("tr").css("height", wrc.getRowPixHeight(row) + "px");
            // Rows with zero height are still emitted but hidden, so the row indices stay
            // contiguous.
            if (wrc.getRowPixHeight(row) == 0) {
                tr.css("display", "none");
            }
            dealWithTrTag(tr, row - tableClip.y);
            Iterator cells = wrc.getRow(row);
            while (cells.hasNext()) {
                CellElement cell = (CellElement) cells.next();
                // Only the starting column of a cell is tested, so a merged cell that starts left
                // of the clip is dropped even if it spans into the clip.
                if (cell.getColumn() < tableClip.x || cell.getColumn() >= tableClip.x + tableClip.width) {
                    continue;
                }
                // Spans below 1 are raised to 1; e.g. an unmerged cell at column 3, row 6 gets the
                // rectangle (3, 6, 1, 1), which is passed as both bounds.
                Rectangle cellRect = new Rectangle(cell.getColumn(), cell.getRow(),
                        Math.max(1, cell.getColumnSpan()), Math.max(1, cell.getRowSpan()));
                try {
                    // The cells must be ResultCellElement; any other cell type fails the cast.
                    Tag td = hrtwi.cell2Tag(new HtmlWriteCellBox((ResultCellElement) cell), wrc, cellRect, cellRect, calculator);
                    dealWithTdTag(td, tableClip, cell.getColumn() - tableClip.x, row - tableClip.y);
                    tr.sub(td);
                } catch (JSONException e) {
                    FineLoggerFactory.getLogger().error(e.getMessage(), e);
                }
            }
            body.sub(tr);
        }
        return table;
    }

    /**
     * The calculator carries the session only when the repository has one; otherwise it is
     * returned without the session attribute.
     */
    protected static Calculator createCalculator(Repository loc) {
        Calculator calculator = Calculator.createCalculator();
        SessionProvider session = RepositoryHelper.getSessionIDInfor(loc);
        if (session != null) {
            calculator.setAttribute(SessionProvider.KEY, session);
        }
        return calculator;
    }

    /**
     * 一行写好后，子类可记下它
     *
     * @param trTag 行
     * @param row   在区域中的行号
     */
    protected void dealWithTrTag(Tag trTag, int row) {
        // tridx is relative to the clip: with tableClip.y = 5, sheet row 6 gets tridx 1.
        trTag.attr("tridx", String.valueOf(row));
    }

    /**
     * 一个单元格写好后，子类可记下它
     *
     * @param tdTag     单元格
     * @param tableClip 区域
     * @param col       在区域中的列号
     * @param row       在区域中的行号
     */
    protected void dealWithTdTag(Tag tdTag, Rectangle tableClip, int col, int row) {
        // Converts back to sheet coordinates: with clip x = 2 and y = 5, the relative position (1,
        // 1) is written as col 3, row 6.
        tdTag.attr("col", String.valueOf(col + tableClip.x)).attr("row", String.valueOf(row + tableClip.y));
    }
}
