package com.fr.report.core.expand;

import com.fr.json.JSONObject;
import com.fr.report.cell.CellElement;
import com.fr.report.elementcase.ElementCase;
import com.fr.script.Calculator;

import java.util.Iterator;
import java.util.Map;

/**
 * Adapts the key-value maps a formula may give as a cell's value to what a result cell can show:
 * the map written as a JSON object.
 */
public class MapAdapter {

    private MapAdapter() {
    }

    /**
     * Replaces every map value among the cells of the calculated case with its JSON text.
     *
     * @param resultCase the calculated case
     * @param calculator the calculator of the case
     */
    public static void processResultCase(ElementCase resultCase, Calculator calculator) {
        Iterator it = resultCase.cellIterator();
        while (it.hasNext()) {
            CellElement cell = (CellElement) it.next();
            if (cell.getValue() instanceof Map) {
                cell.setValue(new JSONObject((Map<?, ?>) cell.getValue()).toString());
            }
        }
    }
}
