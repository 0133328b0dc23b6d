/*
 * Holder shared by the cell JSON steps, carrying the repository, the cell's pixel size and the
 * clip rectangle through its setters and getters.
 */
package com.fr.web.output.json.cell;

import com.fr.stable.web.Repository;

import java.awt.Dimension;
import java.awt.Rectangle;

/**
 * 输出单元格json时各动作共用的参数：请求环境、单元格大小和裁剪区域
 */
public interface JsonOutletAssist {

    Repository getRepository();

    void setRepository(Repository repository);

    Dimension getCellDimension();

    void setCellDimension(Dimension dimension);

    Rectangle getClipRectangle();

    void setClipRectangle(Rectangle clipRect);
}
