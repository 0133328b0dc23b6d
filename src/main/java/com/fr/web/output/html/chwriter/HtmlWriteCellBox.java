/*
 * Wraps the result cell that is being written as HTML.
 */
package com.fr.web.output.html.chwriter;

import com.fr.report.cell.ResultCellElement;

/**
 * 写成html的一个单元格
 */
public class HtmlWriteCellBox {

    private final ResultCellElement cell;

    public HtmlWriteCellBox(ResultCellElement cell) {
        this.cell = cell;
    }

    public ResultCellElement getCell() {
        return cell;
    }
}
