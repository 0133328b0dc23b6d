package com.fr.report.fun;

import com.fr.json.JSONObject;
import com.fr.report.cell.CellElement;
import com.fr.stable.web.Repository;

/**
 * A plugin's property of a cell, written into the cell's JSON on the web page.
 */
public interface CellPropertyProvider {

    /**
     * Adds the property to the JSON of the cell.
     */
    void mixinCellJson(JSONObject json, Repository repository, CellElement cell);
}
