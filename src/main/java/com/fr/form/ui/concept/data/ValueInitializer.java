package com.fr.form.ui.concept.data;

import com.fr.json.JSONObject;
import com.fr.stable.script.CalculatorKey;
import com.fr.stable.script.CalculatorProvider;
import com.fr.stable.web.Repository;
import com.fr.stable.xml.XMLable;

/**
 * The default value of a widget: worked out with a calculator (executeResult) and written into
 * the widget's JSON (mixinJSON).
 */
public interface ValueInitializer extends XMLable {

    /**
     * Calculator attribute: map of table data name to its data model, shared by the widgets of one
     * evaluation.
     */
    CalculatorKey CACHE_MAP = CalculatorKey.createKey("VALUE_INITIALIZER_CACHE_MAP");

    /**
     * Calculator attribute: Boolean.TRUE when a column value is wanted as all its rows.
     */
    CalculatorKey RETURN_ARRAY = CalculatorKey.createKey("VALUE_INITIALIZER_RETURN_ARRAY");

    /**
     * Calculator attribute: Boolean.TRUE when repeated and empty rows are dropped from an array
     * value.
     */
    CalculatorKey VALUE_REPEAT = CalculatorKey.createKey("VALUE_INITIALIZER_VALUE_REPEAT");

    /**
     * The names of the parameters the value depends on.
     */
    String[] dependence(CalculatorProvider calculator);

    /**
     * Puts the value into the widget's JSON.
     */
    void mixinJSON(Repository repository, CalculatorProvider calculator, JSONObject jo);

    /**
     * Works the value out.
     */
    Object executeResult(CalculatorProvider calculator);

    /**
     * Follows a renamed table data.
     */
    void renameTableData(String oldName, String newName);
}
