/*
 * Contract for one step that writes part of a cell into that cell's JSON; the cell, the repository
 * and the shared JsonOutletAssist are set on it through its setters, and the getters read them
 * back.
 */
package com.fr.web.output.json.cell;

import com.fr.json.JSONException;
import com.fr.json.JSONObject;
import com.fr.report.cell.CellElement;
import com.fr.stable.core.NodeVisitor;
import com.fr.stable.web.Repository;

import java.awt.Dimension;

/**
 * 把单元格的一部分内容（值、样式、行列…）写进单元格的json
 */
public interface CellBuildAction {

    /**
     * 把内容写进json
     *
     * @param nodeVisitor 单元格的遍历
     * @param json        单元格的json
     * @throws JSONException 写出错
     */
    void buildDataTo(NodeVisitor nodeVisitor, JSONObject json) throws JSONException;

    void setCell(CellElement cell);

    CellElement getCell();

    void setJsonOutletAssist(JsonOutletAssist jsonOutletAssist);

    void setRepository(Repository repository);

    Repository getRepository();

    /**
     * Pixel size of the cell being written.
     */
    Dimension getCellDimension();
}
