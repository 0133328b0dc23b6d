/*
 * Lets a cell HTML writer be given the cell, its pixel size and the request repository that JSON
 * output works with.
 */
package com.fr.web.output.adapter;

import com.fr.report.cell.CellElement;
import com.fr.stable.web.Repository;

import java.awt.Dimension;

/**
 * 让单元格的html写法用上输出json时的单元格、大小与请求环境
 */
public interface CellHTMLWriterAdapter {

    void updateCell(CellElement cell);

    void setCellDimension(Dimension dimension);

    void setRepository(Repository repository);
}
