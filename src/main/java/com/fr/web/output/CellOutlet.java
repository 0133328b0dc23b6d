package com.fr.web.output;

import com.fr.report.cell.CellElement;
import com.fr.stable.core.NodeVisitor;
import com.fr.web.output.exception.OutputException;

/**
 * 把一个单元格输出为某种形式
 *
 * @param <T> 输出的形式
 */
public interface CellOutlet<T> {

    /**
     * 换成输出另一个单元格
     *
     * @param cell 单元格
     */
    void resetCell(CellElement cell);

    /**
     * 输出当前单元格
     *
     * @param nodeVisitor 单元格的遍历
     * @return 输出
     * @throws OutputException 输出出错
     */
    T out(NodeVisitor nodeVisitor) throws OutputException;
}
