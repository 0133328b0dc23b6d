/*
 * Stand-in for the plugin system's registry of cell properties: plugins are a host outside this
 * program and can't be had. No plugin is installed, so no cell property is registered.
 */
package com.fr.report.cell.cellattr;

import com.fr.report.fun.CellPropertyProvider;

import java.util.Collections;
import java.util.Map;

/**
 * The cell properties plugins add, by their tag.
 */
public class CellPropertyManager {

    private CellPropertyManager() {
    }

    /**
     * @return the registered properties: none
     */
    public static Map<String, Class<? extends CellPropertyProvider>> getAllCellPropertiesAsMap() {
        return Collections.emptyMap();
    }
}
